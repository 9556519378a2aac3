package follow;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;

import java.util.ArrayList;

/**
 * A page of a posts feed (follow or discover): posts, with ad slots among them; the A/B test group
 * comes with the base reply.
 */
public class FollowListResponse extends ApiResponse2<ArrayList<PribeNexAdItem>> {
}
