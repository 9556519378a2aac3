/*
 * Holds the reply that locates the user. A CityLocation pairs the city the location falls in with
 * the cities where local pages are open, and setResponseData stores it for getResponseData.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import java.util.List;

/** The server's answer with the city a location lies in. */
public class CityLocationResponse extends ApiResponse<CityLocationResponse.CityLocation> {
    private CityLocationResponse.CityLocation responseData;

    @Override
    public CityLocationResponse.CityLocation getResponseData() {
        return responseData;
    }

    public void setResponseData(CityLocationResponse.CityLocation responseData) {
        this.responseData = responseData;
    }

    public static class CityLocation implements java.io.Serializable {
        private CityInfo currentCity;

        /** The cities the local pages are open in. */
        private List<CityInfo> openedCities;

        /**
         * Null until assigned, since this class has no setter for it.
         */
        public CityInfo getCurrentCity() {
            return currentCity;
        }

        /**
         * Returned as is, not copied, so changes to it reach this response.
         */
        public List<CityInfo> getOpenedCities() {
            return openedCities;
        }
    }
}
