/*
 * Fetches a QQ user's profile from the QQ graph user-info endpoint after login. The constructor
 * loads a key store from the file qq_base64.cer, and each request builds its HTTP client from it.
 * login copies the access token, expiry and openid from an auth result into a QQToken and hands it
 * to fetchUserInfo. fetchUserInfo runs the request on a new thread and reports through
 * UserInfoCallback.
 */
package app.qqlogin;

import android.content.Context;

import certificate.CertificateLoader;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import qqauth.QqAuthResult;

import com.tencent.connect.auth.QQToken;

import com.tencent.tauth.Tencent;

import ssl.SslClientFactory;

public class QqLoginHelper {
    private Context context = null;
    KeyStore keyStore=null;
    /**
     * Checked at the start of each background request; when it is false, nothing is sent and no
     * callback runs.
     */
    private boolean active = true;
    public QqLoginHelper(Context context) {
        this.context = context;
        CertificateLoader factory = new CertificateLoader(context);
        keyStore = factory.load("qq_base64.cer");
    }

    public void login(QqAuthResult authResult, UserInfoCallback callback) {
        Tencent shareClient=Tencent.createInstance("YOUR_QQ_APP_ID",context);
        QQToken qqSession=shareClient.getQQToken();
        qqSession.setAccessToken(authResult.access_token,authResult.expires_in);
        qqSession.setOpenId(authResult.openid);
        this.fetchUserInfo(qqSession,callback);
    }

    /**
     * Both callbacks run on the background thread, so a caller must switch to the main thread
     * before touching views.
     */
    public void fetchUserInfo(QQToken session, final UserInfoCallback callback) {
        // Builds the query from access_token, oauth_consumer_key and openid joined with &, with
        // the values appended as they are.
        final StringBuffer params = new StringBuffer();
        params.append("access_token=").append(session.getAccessToken()).append("&")
                .append("oauth_consumer_key=").append("YOUR_QQ_APP_ID").append("&")
                .append("openid=").append(session.getOpenId());

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!active)return;
                HttpClient client = null;
                try  {
                    String url = "https://graph.qq.com/user/get_user_info"+"?"+params.toString();
                    HttpGet httpGet= new HttpGet(url);

                    client = SslClientFactory.createClient(keyStore,"TLS");
                    HttpResponse response = client.execute(httpGet);
                    // Only an HTTP 200 body is parsed; any other status reports Error: followed by
                    // the code, e.g. Error:500.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                        QqUserInfo info = JSON.parseObject(strResult, QqUserInfo.class);
                        // ret is the API's return code as a string; only "0" counts as success,
                        // and any other value gives a generic failure message.
                        if("0".equals(info.getRet())){
                            callback.onSuccess(info);
                        }else{
                            callback.onError("获取信息失败");
                        }
                    } else {
                        callback.onError("Error:"+response.getStatusLine().getStatusCode());
                    }
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onError("网络异常");
                }catch (ClientProtocolException e) {
                    e.printStackTrace();
                    callback.onError("连接异常");
                }catch (IOException e) {
                    e.printStackTrace();
                    callback.onError("网络异常");
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError("网络异常");
                }finally {
                    // Shuts down the connection manager whether the request succeeded or failed.
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();
    }
}
