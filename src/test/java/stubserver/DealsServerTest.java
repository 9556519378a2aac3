package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import app.util.RsaCipher;
import api.DealApi;
import callback.ResponseCallback;
import commentapi.CommentResult;
import homedata.DealListData;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import request.ApiRequest;
import response.CommentData;
import response.ResCommentsResponse;

/** The back-end stand-in's rules that the jobs rest on, asked through the app's own clients. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DealsServerTest {
    private DealsServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = DealsServer.start(0);
        ApiUrls.apiDomain = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        ApiUrls.apiDomain = "";
        server.close();
    }

    @Test
    public void logInIsCheckedAgainstTheRegisteredPassword() throws Exception {
        UserApi users = new UserApi(context);
        UserApi.UserRequest newUser = new UserApi.UserRequest();
        newUser.setName("dana");
        newUser.setEmail("dana@example.com");
        newUser.setPassword("pa55word");
        LoginApiResponse registered = (LoginApiResponse) await(callback -> users.register(newUser, callback, "register"));
        assertTrue(registered.isSuccess());

        UserApi.UserRequest wrong = new UserApi.UserRequest();
        wrong.setEmail("dana@example.com");
        wrong.setPassword("guess");
        LoginApiResponse refused = (LoginApiResponse) await(callback -> users.login(wrong, callback, "login"));
        assertFalse(refused.isSuccess());
        assertEquals("Wrong password", refused.getTips());

        UserApi.UserRequest right = new UserApi.UserRequest();
        right.setEmail("dana@example.com");
        right.setPassword("pa55word");
        LoginApiResponse loggedIn = (LoginApiResponse) await(callback -> users.login(right, callback, "login"));
        assertTrue(loggedIn.isSuccess());
        assertEquals("dana", loggedIn.getResponseData().getUserInfo().getName());
    }

    /** The screens' RSA-encrypted passwords can't be read here: taken as given for a known account only. */
    @Test
    public void anEncryptedPasswordIsTakenForAKnownAccountOnly() throws Exception {
        UserApi users = new UserApi(context);
        UserApi.UserRequest unknown = new UserApi.UserRequest();
        unknown.setEmail("nobody@example.com");
        unknown.setPassword(RsaCipher.encrypt("secret1"));
        LoginApiResponse refused = (LoginApiResponse) await(callback -> users.login(unknown, callback, "login"));
        assertEquals("No account with that name or email", refused.getTips());

        UserApi.UserRequest alice = new UserApi.UserRequest();
        alice.setEmail("alice@example.com");
        alice.setPassword(RsaCipher.encrypt("secret1"));
        LoginApiResponse loggedIn = (LoginApiResponse) await(callback -> users.login(alice, callback, "login"));
        assertEquals("alice", loggedIn.getResponseData().getUserInfo().getName());
        ApiResponse changed = (ApiResponse) await(callback -> users.updateUser(null, null, RsaCipher.encrypt("secret1"),
                RsaCipher.encrypt("secret2"), callback, "update"));
        assertTrue(changed.isSuccess());
    }

    @Test
    public void theFeedIsFilteredByCategoryAndPaged() {
        DealApi deals = new DealApi(context);
        ApiResponse2<DealListData> first = deals.getDeals("Electronics", "", false, false, null, 0, 1, 2).blockingFirst();
        assertTrue(first.isSuccess());
        assertEquals(List.of("101", "104"), ids(first.getData().getDeals()));
        assertTrue(first.isHasMore());
        long lastTime = first.getData().getDeals().get(1).getFirstPublishedTime();
        ApiResponse2<DealListData> next = deals.getDeals("Electronics", "", false, false, null, lastTime, 2, 2).blockingFirst();
        assertEquals(List.of("107"), ids(next.getData().getDeals()));
        assertFalse(next.isHasMore());
    }

    @Test
    public void aPostedCommentIsReadBack() throws Exception {
        UserApi.UserRequest alice = new UserApi.UserRequest();
        alice.setName("alice");
        alice.setPassword("secret1");
        await(callback -> new UserApi(context).login(alice, callback, "login"));

        // the action and body of commentapi.CommentPresenter.addComment
        JSONObject body = new JSONObject().put("resType", "deal").put("resId", "103").put("msg", "Seasoned well out of the box");
        CommentResult posted = (CommentResult) await(callback -> new ApiClientBase(context)
                .request(callback, new ApiRequest(context, "comment/add", body, "add"), CommentResult.class));
        assertTrue(posted.isSuccess());
        assertEquals("alice", posted.getData().getComment().author.getName());

        // comment.network.CommentApi's GET /api/comment/v2/res/comments; that client is not in the build yet and
        // Gson refuses the comment models (LabelLinkView repeats LinkItem's sourceData), so the answer is read
        // as ApiClientBase reads its answers (fastjson)
        Request get = new Request.Builder().url(ApiUrls.getUrl("/api/comment/v2/res/comments?page=1&size=20&resType=deal&resId=103")).build();
        ResCommentsResponse list;
        try (Response answer = new OkHttpClient().newCall(get).execute()) {
            list = JSON.parseObject(answer.body().string(), ResCommentsResponse.class, Feature.SupportNonPublicField);
        }
        assertTrue(list.isSuccess());
        List<CommentData> comments = list.getData().getNewCommentList();
        assertEquals(1, list.getData().getCommentTotalNum());
        assertEquals("Seasoned well out of the box", comments.get(0).msg);
    }

    private static List<String> ids(List<Deal> deals) {
        List<String> ids = new ArrayList<>();
        for (Deal deal : deals) {
            ids.add(deal.dealId);
        }
        return ids;
    }

    interface Call {
        void send(ResponseCallback callback) throws Exception;
    }

    /** What the callback is handed (the response, or the failure), running the main looper until it comes. */
    private static Object await(Call call) throws Exception {
        List<Object> results = new ArrayList<>();
        call.send(new ResponseCallback() {
            @Override
            public void handleResult(Object result, Object tag) {
                results.add(result);
            }

            @Override
            public void onTaskError(Object error, Object tag) {
                results.add(error);
            }
        });
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.isEmpty() ? null : results.get(0);
    }
}
