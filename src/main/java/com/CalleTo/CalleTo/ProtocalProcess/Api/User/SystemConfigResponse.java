/*
 * Holds the parsed answer of the system config request and exposes its payload as a SystemConfig
 * through an override of the base getter, so callers read the month star page without a cast.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/** Answer of setting/system/getsystemconfig: the app's server-side settings. */
public class SystemConfigResponse extends ApiResponse {

    /**
     * Null until the setter is called with the parsed settings.
     */
    private SystemConfig responseData;

    @Override
    public SystemConfig getResponseData() {
        return responseData;
    }

    public void setResponseData(SystemConfig responseData) {
        this.responseData = responseData;
    }

    public static class SystemConfig implements Serializable {
        /** The page of the disclosure leaderboard's month star. */
        private String monthStar;

        public String getMonthStar() { return monthStar; }
        public void setMonthStar(String monthStar) { this.monthStar = monthStar; }
    }
}
