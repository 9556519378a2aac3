/*
 * Read by fastjson from the action API's answer, responseData holds a punchCardBase object whose
 * onPunchCard flag is the sign-in state, while success and tips come from ApiResponse.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/** The answer of user/punchCardBase: whether the user has signed in (punched the card) today. */
public class SignInInfoResponse extends ApiResponse<Object> {
    private static final long serialVersionUID = 1L;

    private SignInData responseData;

    /**
     * Overridden with the SignInData type so callers read the flag without a cast.
     */
    @Override
    public SignInData getResponseData() {
        return responseData;
    }

    public void setResponseData(SignInData responseData) {
        this.responseData = responseData;
    }

    public static class SignInData implements Serializable {
        private static final long serialVersionUID = 1L;

        private PunchCardBase punchCardBase;

        public PunchCardBase getPunchCardBase() {
            return punchCardBase;
        }

        public void setPunchCardBase(PunchCardBase punchCardBase) {
            this.punchCardBase = punchCardBase;
        }
    }

    public static class PunchCardBase implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Stays false when the answer omits the flag.
         */
        private boolean onPunchCard;

        public boolean isOnPunchCard() {
            return onPunchCard;
        }

        public void setOnPunchCard(boolean onPunchCard) {
            this.onPunchCard = onPunchCard;
        }
    }
}
