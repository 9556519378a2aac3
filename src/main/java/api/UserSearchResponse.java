package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import app.model.share.UserInfo;

/** The answer of a user search: the users matching the keyword. */
public class UserSearchResponse extends ApiResponse2<UserSearchResponse.ResponseData> {

    public static class ResponseData {
        private ArrayList<UserInfo> users;

        public ArrayList<UserInfo> getUsers() {
            return users;
        }
    }
}
