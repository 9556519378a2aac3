/*
 * ApiResponse2 typed response whose payload is a list of GuideProduct items.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideProduct;

import java.util.List;

public class GuideProductListResult extends ApiResponse2<List<GuideProduct>> {
}
