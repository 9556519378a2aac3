package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/**
 * A server result: resultCode (0 = success), tips (the server's message) and responseData, whose
 * data is the payload.
 */
public class ApiResult<T> {
    private int resultCode = -1;
    private String tips;
    private ResponseData<T> responseData;
    /** The action API's answer carries its code and tips in "result". */
    private ApiResponse.Result result;

    public boolean isSuccess() {
        return getResultCode() == 0;
    }

    public int getResultCode() {
        return result != null ? result.getCode() : resultCode;
    }

    public String getTips() {
        return result != null ? result.getTips() : tips;
    }

    public ResponseData<T> getResponseData() {
        return responseData;
    }

    /** Through the setter the parser reads data as the subclass's T (through the field it stays a plain map). */
    public void setResponseData(ResponseData<T> responseData) {
        this.responseData = responseData;
    }

    /** The payload, or null when there is none. */
    public T getData() {
        return responseData == null ? null : responseData.getData();
    }

    public static class ResponseData<T> {
        private T data;

        public T getData() {
            return data;
        }
    }
}
