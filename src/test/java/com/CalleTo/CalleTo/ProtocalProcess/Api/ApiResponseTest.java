/*
 * Parses response bodies with fastjson into ApiResponse and ApiResponse2 and checks which fields
 * decide success. For ApiResponse the result object decides; a body with only a success flag
 * succeeds and reports result code -1. ApiResponse2 reads the success flag, still accepts an
 * action-form body with result code 0, and returns responseData from getData.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** The success rule of the two response forms, read from the server's JSON. */
public class ApiResponseTest {

    @Test
    public void actionApiSucceedsOnResultCodeZeroOnly() {
        ApiResponse<?> ok = JSON.parseObject("{\"result\":{\"code\":0,\"tips\":\"done\"}}", ApiResponse.class);
        assertTrue(ok.isSuccess());
        assertEquals("done", ok.getTips());

        // The success flag is true here, but the result code still decides, so this fails.
        ApiResponse<?> refused = JSON.parseObject("{\"result\":{\"code\":1007,\"tips\":\"bind first\"},\"success\":true}",
                ApiResponse.class);
        assertFalse(refused.isSuccess());
        assertEquals(1007, refused.getResultCode());

        ApiResponse<?> rest = JSON.parseObject("{\"success\":true,\"data\":{}}", ApiResponse.class);
        assertTrue(rest.isSuccess());
        // -1 is what getResultCode gives when the body has no result object.
        assertEquals(-1, rest.getResultCode());
    }

    @Test
    public void restApiReadsSuccessFlagAndFallsBackToResponseData() {
        ApiResponse2<?> rest = JSON.parseObject("{\"success\":false,\"code\":4004,\"error\":\"gone\"}", ApiResponse2.class);
        assertFalse(rest.isSuccess());
        assertEquals("gone", rest.getError());

        ApiResponse2<?> action = JSON.parseObject("{\"result\":{\"code\":0},\"responseData\":\"x\"}", ApiResponse2.class);
        assertTrue(action.isSuccess());
        assertEquals("x", action.getData());
    }

    @Test
    public void actionFormFailureGivesItsResultCodeAndTips() {
        ApiResponse2<?> refused = JSON.parseObject("{\"result\":{\"code\":1007,\"tips\":\"bind first\"}}",
                ApiResponse2.class);
        // success(), code() and message() give the action form's result code and tips directly.
        assertFalse(refused.success());
        assertEquals(1007, refused.code());
        assertEquals("bind first", refused.message());
    }
}
