package hb;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import model.CoronaVirusInfo;

/** Answer of the coronavirus data request of an article: the figures to put on a shared card. */
public class CoronaShareData extends ApiResponse2<CoronaVirusInfo> {
}
