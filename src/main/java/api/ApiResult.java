package api;

/**
 * A server result: resultCode (0 = success), tips (the server's message) and responseData, whose
 * data is the payload.
 */
public class ApiResult<T> {
    private int resultCode = -1;
    private String tips;
    private ResponseData<T> responseData;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTips() {
        return tips;
    }

    public ResponseData<T> getResponseData() {
        return responseData;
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
