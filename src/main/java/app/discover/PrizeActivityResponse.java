package app.discover;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import hotevent.HotEventItem;

/** Reply of the discover page's prize events request: the hot events that give prizes. */
public class PrizeActivityResponse extends ApiResponse2<List<HotEventItem>> {
}
