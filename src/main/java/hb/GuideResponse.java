package hb;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.galdatix.GuideDetail;

/** Answer of the guide detail request: the guide, its related guides and its public-test product. */
public class GuideResponse extends ApiResponse2<GuideDetail> {
}
