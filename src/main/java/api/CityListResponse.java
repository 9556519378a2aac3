/*
 * Holds the reply that lists cities: the base response's data slot is typed CityList, and
 * getResponseData returns the one stored by setResponseData.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import java.util.ArrayList;

/** The server's answer with the cities the local pages serve. */
public class CityListResponse extends ApiResponse<CityListResponse.CityList> {
    private CityListResponse.CityList responseData;

    @Override
    public CityListResponse.CityList getResponseData() {
        return responseData;
    }

    public void setResponseData(CityListResponse.CityList responseData) {
        this.responseData = responseData;
    }

    public static class CityList implements java.io.Serializable {
        private ArrayList<CityInfo> cities;

        /**
         * Returns the list itself rather than a copy, so a caller's edits change this response; it
         * stays null until assigned, as no setter exists here.
         */
        public ArrayList<CityInfo> getCities() {
            return cities;
        }
    }
}
