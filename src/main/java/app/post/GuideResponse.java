package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/**
 * Typed reply whose data is a single GaldaTixItem.
 */
public class GuideResponse extends ApiResponse2<GaldaTixItem> {
}
