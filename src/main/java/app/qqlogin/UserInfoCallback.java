/*
 * Result callback for QqLoginHelper.fetchUserInfo: the profile on success, otherwise a message.
 */
package app.qqlogin;

public interface UserInfoCallback {

    void onSuccess(QqUserInfo qqUserInfo);

    void onError(String message);
}
