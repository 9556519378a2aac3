package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.List;

/**
 * ApiResponse2 wrapper whose payload is a list of GuideCategory.GaldaTixChild items.
 */
public class GuideDataListResult extends ApiResponse2<List<GuideCategory.GaldaTixChild>> {
}
