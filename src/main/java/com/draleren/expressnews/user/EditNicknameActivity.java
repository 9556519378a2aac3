/*
 * Lets the user edit their nickname. The field is prefilled from UserSession, and on submit it is
 * checked with UserSession.isValidNickname before an updateUser request is sent. The response
 * arrives in onRequestSuccess, which stores it in the userResponse field and posts a message to
 * uiHandler. handleUiMessage then reads that field on the UI thread, saves the returned user info
 * and closes the screen, or shows the server's tip. The title and button texts come from
 * applyChineseTexts or applyEnglishTexts.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

import account.UserSession;

import toast.ToastUtil;

public class EditNicknameActivity extends SlideBackAppCompatActivity {
    private ImageView iconImage;
    private EditTextWithDeleteButton nicknameEditText;
    private Button editButton;

    UserApiResponse userResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonor_user_edit_nickname_layout);

       // In immersive mode the title layout grows by the status bar height and is padded down by
       // the same amount, so it sits below a translucent status bar.
       if (ScreenUtil.isImmersive(this)){
           final View titleLayout = findViewById(R.id.top_title_layout);

           ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
           params.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
           titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
           setStatusBarTranslucent(true);
       }
        setupPage(0);
        // loadNickname reads nicknameEditText, so it must run after initViews has assigned that
        // field.
        loadNickname();

    }

    @Override
    protected void initViews() {
        editButton = (Button) findViewById(R.id.edit_btn);
        // The button's clicks go to this activity's onClick, which starts submitNickname for the
        // edit_btn id.
        editButton.setOnClickListener(this);
        nicknameEditText = (EditTextWithDeleteButton) findViewById(R.id.user_nickname);
        iconImage = (ImageView) findViewById(R.id.icon_user);

        nicknameEditText.addTextChangedListener(new EditTextWithDeleteButton.TextChangeListener(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the pressed user icon while the field holds any text and the normal icon
                // once it is empty. For example, clearing the field with the delete button
                // switches back to the normal icon.
                if(editable.length()>0){
                    iconImage.setImageResource(R.drawable.belvonor_user_icon_user_press);
                }else{
                    iconImage.setImageResource(R.drawable.belvonor_user_icon_user_normal);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void handleUiMessage(Message message) {
        dismissProgress();

        // The message's own contents are not used; the result is read from the userResponse field.
        // A success needs both isSuccess and non-null response data. The user info is saved to
        // UserSession before the screen closes, so later reads of the session see the new
        // nickname.
        if(userResponse != null){
            if (userResponse.isSuccess() && userResponse.getResponseData() != null){
                UserSession.saveUserInfo(userResponse.getResponseData().getUserInfo(),this);
                // The language of the success toast follows
                // SettingsUtil.isComNewsChEnabledForContext: the Chinese text when it returns
                // true, "Update Success!" otherwise.
                ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this) ? "昵称修改成功" : "Update Success!");
                finish();
            } else {
                ToastUtil.show(userResponse.getTips());
            }
        }
    }

    @Override
    protected void handleUiMessageId(int msgId) {
    }

    private void loadNickname(){
        String nickname = UserSession.getNickname(this);
        nicknameEditText.getEditText().setText(nickname);
    }

    @Override
    public void onLeftTitleClick(View view) {
        finish();
    }

    @Override
    protected void applyChineseTexts() {
        titleBar.setCenterText(R.string.user_nickename_title_str);
        editButton.setText(R.string.user_nickename_edit_btn_str);
    }

    @Override
    protected void applyEnglishTexts() {
        titleBar.setCenterText(R.string.en_user_nickename_title_str);
        editButton.setText(R.string.en_user_nickename_edit_btn_str);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_btn) {
            submitNickname();
        }
    }

    private void submitNickname(){
        String nickName = nicknameEditText.getEditText().getText().toString();
        // An invalid nickname stops here before any progress indicator or request, and this method
        // shows no message of its own.
        if(!UserSession.isValidNickname(nickName,this)){
            return;
        }

        showProgress();
        UserApi userApi = new UserApi(this);
        // Only the nickname is sent; the other three fields are passed as null. This activity is
        // the callback, and the request carries no tag.
        userApi.updateUser(nickName,null,null,null,this,null);
    }

    @Override
    public void onRequestSuccess(Object entity, Object tag) {
        // The response is stored in the field before the message is posted, so handleUiMessage
        // finds it when the message is handled on the UI thread. Entities of any other type are
        // ignored.
        if(entity instanceof UserApiResponse){
            userResponse = (UserApiResponse)entity;
            uiHandler.sendEmptyMessage(2);
        }
    }
}
