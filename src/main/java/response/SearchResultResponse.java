package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.draleren.expressnews.dataengine.search.model.SuggestionModel;

import java.util.List;

/**
 * Reply of the keyword suggestion and error-correction requests: the suggested keywords.
 */
public class SearchResultResponse extends ApiResponse2<List<SuggestionModel>> {
}
