/*
 * Sends a password-recovery request for an email address. The entered address is checked with
 * UserSession.checkEmail, normalized and passed to UserApi.forgetPassword with this activity as
 * the callback. onResult stores the reply in the shared response field and posts a message, and
 * handleMessage dismisses the loading dialog and shows either a confirmation dialog or a toast. A
 * close icon, shown only while the field has text, clears the address.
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
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.EmailAutoCompleteEditText;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

import account.UserSession;

import format.NumberFormatter;

import toast.ToastUtil;
public class FindPasswordActivity extends SlideBackAppCompatActivity {
	
	private TextView desText;
	private EmailAutoCompleteEditText emailInput;
	private ImageView emailIcon;
	private Button findButton;

	private ImageView closeIcon;
	
	/**
	 * Set by onResult and read by handleMessage. It is null until a reply arrives, and until then
	 * handleMessage only dismisses the dialog.
	 */
	private UserApiResponse response;
	
	@Override
	public void onResult(Object result, Object tag) {
		// Results of any other type are ignored, and no message is posted for them.
		if (!(result instanceof UserApiResponse)) {
			return;
		}
		
		response = (UserApiResponse) result;
		handler.sendEmptyMessage(2);
		
	}

	@Override
	protected void initViews() {
		
		desText = (TextView) findViewById(R.id.des_text);
		
		findButton = (Button) findViewById(R.id.find_btn);
		emailIcon = (ImageView) findViewById(R.id.icon_email);
		emailInput = (EmailAutoCompleteEditText) findViewById(R.id.login_email);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailInput.setHintTextColor(getResources().getColor(R.color.color_d5d5d5));


		closeIcon = (ImageView) findViewById(R.id.close_icon);
		closeIcon.setOnClickListener(this);

		emailInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The close icon appears and the email icon switches to its pressed image as soon
				// as the field has text. Both revert when the field is emptied.
				if (s.length() > 0) {
					closeIcon.setVisibility(View.VISIBLE);
					emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_press);
				}else {
					closeIcon.setVisibility(View.GONE);
					emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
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
		titleBar.setCenterText(R.string.user_find_password_str);
		desText.setText(R.string.user_find_password_des_str);
		findButton.setText(R.string.user_active_email_btn_str);
		// The find button gets its click listener here and in applyEnglishTexts, not in initViews,
		// so it responds only after one of these text methods has run.
		findButton.setOnClickListener(this);
		emailInput.setHint(R.string.user_login_email_str);
	}

	/**
	 * 应用英文文案
	 * */
	@Override
	protected void applyEnglishTexts() {
		titleBar.setCenterText(R.string.en_user_find_password_str);
		desText.setText(R.string.en_user_find_password_des_str);
		// The English label is a literal rather than a string resource.
		findButton.setText("Send");
		findButton.setOnClickListener(this);
		emailInput.setHint(R.string.en_user_login_email_str);
	}

	/**
	 * Returns the verdict of checkEmail on the raw text. Normalization happens only later, in
	 * onClick.
	 */
	private boolean validateEmail(){
		String email = emailInput.getText().toString();
		boolean isEmailValid = UserSession.checkEmail(email, this);
		if(!isEmailValid)
			return false;
		else 
			return true;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.close_icon) {
			// Clearing the text also hides the close icon, through the watcher set in initViews.
			this.emailInput.setText("");
		} else if (id == R.id.find_btn) {
			boolean validate = validateEmail();
			if (!validate) {
				return;
			}

			showLoadingDialog();
			UserApi api = new UserApi(this);
			String email = emailInput.getText().toString();
			// The normalized address is what goes to forgetPassword.
			email = NumberFormatter.normalize(email);
			api.forgetPassword(email, this, null);
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		dismissLoadingDialog();
		if(response != null){
			if(response.isSuccess()){
				ConfirmDialog confirmDialog = new ConfirmDialog(FindPasswordActivity.this, "one") {
					@Override
					public void onConfirm() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				};
				// The success dialog's texts are fixed Chinese strings, whatever language is
				// selected. Its confirm and cancel overrides add no action.
				confirmDialog.setTitleText("修改密码");
				confirmDialog.setMessageText("已发送找回密码邮件到指定邮箱");
				confirmDialog.setConfirmText("确定");
				confirmDialog.showDialog();
			}else{
				String tips = response.getTips();
				// An empty tips value falls back to a fixed message.
				if(TextUtils.isEmpty(tips)){
					tips = "发送邮件失败，请稍后再试";
				}
				ToastUtil.show(tips);
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belvonor_user_find_password_layout);
		if (ScreenUtil.supportsTranslucentStatus(this)) {
			final View statusBarView = findViewById(R.id.top_title_layout);
			final ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
			layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
			statusBarView.setPadding(0, getStatusBarHeight(), 0, 0);
			setImmersiveStatusBar(true);
		}
		init(0);
	}

}
