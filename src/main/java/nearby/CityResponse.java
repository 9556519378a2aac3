package nearby;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/**
 * Reply of the IP-location request: the city the user is in.
 */
public class CityResponse extends ApiResponse2<CityData> {
}
