package topic;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import entrance.EntranceItem;

/** The hot activities (topics) shown as entrances at the top of the discover feed. */
public class ActivityListResponse extends ApiResponse2<ArrayList<EntranceItem>> {
}
