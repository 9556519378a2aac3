/*
 * ApiResponse2 typed response whose payload is one GuideCategory.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

public class GuideResult extends ApiResponse2<GuideCategory> {
}
