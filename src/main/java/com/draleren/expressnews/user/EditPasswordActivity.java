/*
 * Lets a user change their password. Two masked inputs collect the old and new password, and the
 * edit button validates them, encrypts each with RsaCipher loaded from an embedded key string, and
 * sends both to UserApi.updateUser with this activity as the callback. The reply comes back
 * through onResult, which stores it in the shared response field and posts a message.
 * handleMessage then dismisses the loading dialog and either finishes the activity or shows the
 * server's tips. A show-password button switches only the new-password field between masked and
 * plain text.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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

import app.util.RsaCipher;
import app.util.ScreenUtil;

import codec.ByteCodec;

import format.NumberFormatter;

import toast.ToastUtil;
public class EditPasswordActivity extends SlideBackAppCompatActivity {

	private EditTextWithDeleteButton oldPasswordInput, newPasswordInput;
	private Button showPasswordButton, editButton;
	/**
	 * Written by onResult and read by handleMessage. It stays null until the first reply, and
	 * while it is null handleMessage only dismisses the dialog.
	 */
	UserApiResponse response;
	/**
	 * Starts false, which matches the masked input type set in initViews. togglePasswordVisibility
	 * reads it before flipping it, so its helpers act on the previous state.
	 */
	boolean passwordVisible;
	private ImageView newPasswordIcon;
	private ImageView oldPasswordIcon;

	@Override
	public void onResult(Object result, Object tag) {
		// A result of any other type is dropped without posting a message, so handleMessage is not
		// reached from here for it.
		if (!(result instanceof UserApiResponse)) {
			return;
		}
		
		response = (UserApiResponse) result;
		// handleMessage below does not read msg.what. The response itself travels through the
		// field, not through the message.
		handler.sendEmptyMessage(2);
		
	}

	@Override
	protected void initViews() {
		
		editButton = (Button) findViewById(R.id.edit_btn);
		editButton.setOnClickListener(this);
		newPasswordIcon = (ImageView) findViewById(R.id.icon_password);
		oldPasswordIcon = (ImageView) findViewById(R.id.icon_password_old);
		oldPasswordInput = (EditTextWithDeleteButton) findViewById(R.id.login_password_old);
		newPasswordInput = (EditTextWithDeleteButton) findViewById(R.id.login_password);
		oldPasswordInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
		newPasswordInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
		// Both fields start masked. Only the new-password field is ever switched to plain text, by
		// togglePasswordVisibility.
		oldPasswordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The lock icons start hidden, yet the watchers below still swap their images between the
		// pressed and normal drawables as text appears or is cleared.
		newPasswordIcon.setVisibility(View.GONE);
		oldPasswordIcon.setVisibility(View.GONE);

		showPasswordButton = (Button) findViewById(R.id.show_password_btn);
		showPasswordButton.setOnClickListener(this);

		oldPasswordInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					oldPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
				}else {
					oldPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
				}
			}
		});
		newPasswordInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					newPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
				}else {
					newPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
				}
			}
		});

	}
	
	@Override
	protected void setupTitleBar() {
		titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
	}
	
	@Override
	public void onLeftTitleClick(View view) {
		finish();
	}

	/**
	 * 应用中文文案
	 * */
	@Override
	protected void applyChineseTexts(){
		titleBar.setCenterText(R.string.user_edit_password_title_str);
		oldPasswordInput.getEditText().setHint(R.string.user_login_password_old_str);
		newPasswordInput.getEditText().setHint(R.string.user_edit_password_new_str);
		// The submit button reuses the title string as its label.
		editButton.setText(R.string.user_edit_password_title_str);
		showPasswordButton.setText(R.string.user_show_password_str);
	}

	/**
	 * 应用英文文案
	 * */
	@Override
	protected void applyEnglishTexts() {
		titleBar.setCenterText(R.string.en_user_edit_password_title_str);
		oldPasswordInput.getEditText().setHint(R.string.en_user_login_password_old_str);
		newPasswordInput.getEditText().setHint(R.string.en_user_edit_password_new_str);
		editButton.setText(R.string.en_user_edit_password_title_str);
		showPasswordButton.setText(R.string.en_user_show_password_str);
	}

	/**
	 * Checks the normalized form of each field, which is the same form submitPasswordChange later
	 * encrypts, so text that normalizes to empty is rejected. The first failing field shows a
	 * toast in the language SettingsUtil selects and ends the check.
	 */
	private boolean validateInputs() {
		String oldPwd = oldPasswordInput.getEditText().getText().toString();
		if (TextUtils.isEmpty(NumberFormatter.normalize(oldPwd))) {
			ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this)?"原始密码不能为空":"Old password is required");
			return false;
		}

		String text = newPasswordInput.getEditText().getText().toString();
		if (TextUtils.isEmpty(NumberFormatter.normalize(text))) {
			ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this)?"新密码不能为空":"New password is required");
			return false;
		}

		return true;
	}
	
	/**
	 * Order matters here: the label and input type are set from the current flag, and only then is
	 * the flag flipped. Starting from false, the field becomes plain TYPE_CLASS_TEXT and the flag
	 * becomes true; the next click restores the password variation and sets the flag back to
	 * false.
	 */
	private void togglePasswordVisibility() {
		showPasswordButton.setText(getTogglePasswordTextRes());
		updatePasswordInputType();
		// Puts the cursor at the end of the new password after the input type change.
		newPasswordInput.getEditText().setSelection(newPasswordInput.getEditText().getText().length());
		passwordVisible = !passwordVisible;
	}

	/**
	 * Picks one of four strings by language and by the current, not yet flipped, flag. A visible
	 * password gives the hide string and a hidden one gives the show string.
	 */
	private int getTogglePasswordTextRes() {
		if (SettingsUtil.isComNewsChEnabledForContext(EditPasswordActivity.this)) {
			return passwordVisible ? R.string.user_hide_password_str : R.string.user_show_password_str;
		}
		return passwordVisible ? R.string.en_user_hide_password_str : R.string.en_user_show_password_str;
	}

	private void updatePasswordInputType() {
		if (!passwordVisible) {
			// 明文
			newPasswordInput.getEditText()
					.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			newPasswordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	/**
	 * Runs only after validateInputs passes. Both passwords are normalized, encrypted with the key
	 * loaded from the embedded string, and turned into strings with ByteCodec before they go to
	 * UserApi. Any exception in these steps is printed and no request is sent.
	 */
	private void submitPasswordChange() {
		try {
			if (!validateInputs()) {
				return;
			}
			showLoadingDialog();
			String oldPwd = oldPasswordInput.getEditText().getText().toString();

			String newPwd = newPasswordInput.getEditText().getText().toString();
			oldPwd = NumberFormatter.normalize(oldPwd);
			newPwd = NumberFormatter.normalize(newPwd);
			RsaCipher rsaCipher = new RsaCipher();
			String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/ucgTqTXbHwGQHl5k+jImN48L\rq/meEm9GIZ/BRWeE7OgavWTVVc/EAe4bJ8DGHdSeIazG8LmsUohuedHx6Q2eYdwa\rMEQWS/G0GKL5U+85GMv4QHK20e6bDy+BdqmNGNNBQUNBnFTca/GqOYMPEhKGuRdj\rYK18MuZzDsk1XU9PhQIDAQAB\r";
			rsaCipher.loadPublicKey(key);
			// Each password is encrypted separately, from its bytes in the platform default
			// charset.
			byte[] oldEnc = rsaCipher.encrypt(rsaCipher.getPublicKey(), oldPwd.getBytes());
			byte[] newEnc = rsaCipher.encrypt(rsaCipher.getPublicKey(), newPwd.getBytes());
			oldPwd = new String(ByteCodec.encode(oldEnc));
			newPwd = new String(ByteCodec.encode(newEnc));

			UserApi api = new UserApi(this);
			// The first two arguments are left null and this activity is the callback, so the
			// reply arrives in onResult.
			api.updateUser(null, null, oldPwd, newPwd, this, null);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.edit_btn) {
			submitPasswordChange();
		} else if (id == R.id.show_password_btn) {
			togglePasswordVisibility();
		}
	}
	
	@Override
	protected void handleMessage( Message msg) {
		// The dialog is dismissed first on every message, whether or not a response has arrived.
		dismissLoadingDialog();
		if(response != null){
			// On success the activity closes after the toast. On failure it stays open and shows
			// the server's tips so the user can try again.
			if(response.isSuccess()){
				ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this)?"密码修改成功": "Update Success");
				EditPasswordActivity.this.finish();
			}else{
				ToastUtil.show(response.getTips());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belvonor_user_edit_password_layout);
		if (ScreenUtil.supportsTranslucentStatus(this)) {
			final View statusBarView = findViewById(R.id.top_title_layout);
			final ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
			// The title area grows by the status bar height and is padded by the same amount so
			// its content sits below the bar. For example, a 24 px status bar and a 48 px title
			// bar give a 72 px area with 24 px top padding.
			layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
			statusBarView.setPadding(0, getStatusBarHeight(), 0, 0);
			setImmersiveStatusBar(true);
		}
		init(0);
	}

}
