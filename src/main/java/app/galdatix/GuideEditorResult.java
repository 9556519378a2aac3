/*
 * ApiResponse2 typed response whose payload is one GuideDestination.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideDestination;

public class GuideEditorResult extends ApiResponse2<GuideDestination> {
}
