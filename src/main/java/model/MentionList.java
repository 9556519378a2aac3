package model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import mention.MentionData;

/**
 * Reply of GET /api/post/v1/app/mention/list: what a post mentions (deals, products, locations,
 * brands).
 */
public class MentionList extends ApiResponse2<MentionData> {
}
