package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import app.feed.Banner;

/**
 * ApiResponse2 wrapper whose payload is a list of Banner items.
 */
public class TagListResult extends ApiResponse2<List<Banner>> {
}
