/*
 * ApiResponse2 typed response whose payload is a list of RelatedGuide items.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RelatedGuide;

import java.util.List;

public class GuideDetailListResult extends ApiResponse2<List<RelatedGuide>> {
}
