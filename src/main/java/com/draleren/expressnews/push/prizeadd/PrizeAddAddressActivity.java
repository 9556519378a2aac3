/*
 * A form that lets a prize winner submit name, address and phone. onCreate reads the prize id and
 * the activity and prize names from intent extras. A shared text watcher enables submit only while
 * all six inputs are non-empty. submit sends one request through PushApi, and onResponse stores
 * the reply and posts message 1. onHandleMessage then closes the loading dialog and, on success,
 * opens the success screen. setCnText and setEnText build the congratulation text with both names
 * highlighted.
 */
package com.draleren.expressnews.push.prizeadd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;

import de.com.belvonor.android.R;

public class PrizeAddAddressActivity extends SlideBackAppCompatActivity{

	private TextView infoText,tipText, nameLabel, addressLabel,phoneLabel;
	private EditTextWithDeleteButton nameInput,addressInput, cityInput, continentInput, streetInput,phoneInput;
	private Button submitButton;

	/**
	 * Replaced in onCreate by the "prizeId" extra, which gives null when that extra is missing.
	 */
	String prizeId = "1";
	/**
	 * These six fields are snapshots of the inputs, refreshed by readInputs on every edit and
	 * again before submit.
	 */
	String userName = "";
	String userAddress = "";
	String userCity = "";
	String userContinent = "";
	String userStreet = "";
	String userPhone = "";
	/**
	 * Placeholders until onCreate, which keeps them only when the matching extra is absent.
	 */
	String activityName = "";
	String prizeaddName = "";

	/**
	 * Written in onResponse and read in onHandleMessage once the handler delivers message 1.
	 */
	ApiResponse response;

	EditTextWithDeleteButton.OnTextChangedListener inputWatcher = new EditTextWithDeleteButton.OnTextChangedListener() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Re-reads all six fields on each edit, so the button reflects every input, not just
			// the one being typed in.
			readInputs();
			// Whitespace counts as content: a field holding one space passes.
			if(userName.length()>0 && userAddress.length()>0 && userCity.length()>0
					&& userContinent.length()>0 && userStreet.length()>0&&userPhone.length()>0){
				submitButton.setEnabled(true);
			}else{
				submitButton.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View view){
		if(view.getId() == R.id.prizeadd_submit_btn){
			submit();
		}
	}

	private void submit(){

		readInputs();
		showLoadingDialog();

		PushApi api = new PushApi(this);

		// The four address parts are joined with no separator, e.g. "Rd 5", "Town", "West", "Main
		// St" become "Rd 5TownWestMain St". The tag is null since this screen sends only this
		// request.
		api.submitPrizeAddress(prizeId, userName, userAddress + userCity + userContinent + userStreet, userPhone, this, null);
	}

	private void readInputs(){
		userName = nameInput.getEditText().getText().toString();
		userAddress = addressInput.getEditText().getText().toString();
		userCity = cityInput.getEditText().getText().toString();
		userContinent = continentInput.getEditText().getText().toString();
		userStreet = streetInput.getEditText().getText().toString();
		userPhone = phoneInput.getEditText().getText().toString();
	}
	@Override
	public void onLeftTitleClick(View view) {
		finish();
	}

	@Override
	protected void initTitleBarStyle() {
		titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
		titleBar.setCenterTextColor(R.color.black);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prizeadd_address_layout);

		Intent intent = getIntent();
		prizeId = intent.getStringExtra("prizeId");
		activityName = "#xxxxx#";
		prizeaddName = "aaaaa!";
		if(intent.hasExtra("activityName")){
			activityName = intent.getStringExtra("activityName");
		}
		if(intent.hasExtra("prizeaddName")){
			prizeaddName = intent.getStringExtra("prizeaddName");
		}

		initContent(0);
	}
	
	@Override
	protected void onHandleMessage(Message msg){
		dismissLoadingDialog();
		// Any reply closes the loading dialog. Only a successful one opens the success screen,
		// sliding in from below, and closes this form; a failed reply leaves the form as it was.
		if(response != null && response.isSuccess()){
			startActivity(new Intent(this, PrizeAddSuccessActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			finish();
		}
	}
	
	@Override
	public void onResponse(Object response, Object vtag) {
		// Only ApiResponse replies are stored. The screen change is left to onHandleMessage
		// through the handler.
		if(response instanceof ApiResponse){
			this.response = (ApiResponse)response;
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initView() {
		infoText = findViewById(R.id.prizeadd_info);
		tipText = findViewById(R.id.prizeadd_tip);

		nameLabel = findViewById(R.id.user_name);
		addressLabel = findViewById(R.id.user_address);

		phoneLabel = findViewById(R.id.user_phone);

		nameInput = findViewById(R.id.edit_userName);
		addressInput = findViewById(R.id.edit_user_address);
		cityInput = findViewById(R.id.edit_user_city);
		continentInput = findViewById(R.id.edit_user_continent);
		streetInput = findViewById(R.id.edit_user_street);
		phoneInput = findViewById(R.id.edit_user_phone);

		// All six inputs share one watcher, so an edit in any field rechecks all of them.
		nameInput.addOnTextChangedListener(inputWatcher);
		addressInput.addOnTextChangedListener(inputWatcher);
		cityInput.addOnTextChangedListener(inputWatcher);
		continentInput.addOnTextChangedListener(inputWatcher);
		streetInput.addOnTextChangedListener(inputWatcher);
		phoneInput.addOnTextChangedListener(inputWatcher);

		submitButton = findViewById(R.id.prizeadd_submit_btn);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	protected void setCnText(){
		// tip is the text before the prize name, so its length is where the prize highlight
		// starts.
		String tip = "您在" + activityName +"有奖活动中获得最佳晒货奖！将获得";
		int start = tip.length();

		String info = "您在" + activityName +"有奖活动中获得最佳晒货奖！将获得" + prizeaddName + "晒货君还会推出更多好活动，敬请期待！";
		SpannableString ss = new SpannableString(info);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.dm_main));
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.dm_main));
		// The activity name starts at index 2, just after 您在. With "#xxxxx#" (7 chars) it spans 2
		// to 9, tip is 2+7+16 = 25 long, and "aaaaa!" spans 25 to 31. An empty name gives a
		// zero-length span.
		ss.setSpan(redSpan,2,2+(TextUtils.isEmpty(activityName)?0:activityName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(redSpan2,start,start+(TextUtils.isEmpty(prizeaddName)?0:prizeaddName.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoText.setText(ss);

		titleBar.setCenterText("恭喜您，中奖啦！");
		tipText.setText("请输入以下信息来领取奖励:");

		nameLabel.setText("姓名:");
		addressLabel.setText("地址:");
		phoneLabel.setText("手机号:");

		nameInput.getEditText().setHint("请输入您的真实姓名");
		addressInput.getEditText().setHint("街道及详情");
		cityInput.getEditText().setHint("城市：");
		continentInput.getEditText().setHint("洲：");
		streetInput.getEditText().setHint("街道：");
		phoneInput.getEditText().setHint("方便跟您取得确认和联系");
	}
	
	@Override
	protected void setEnText(){
		String tip = "You in " + activityName +" award for the best prize in the event of a prize! Would get ";
		int start = tip.length();

		String info = "You in " + activityName +" award for the best prize in the event of a prize! Would get " + prizeaddName + " belvonor Will also launch more good activities, please look forward to!";
		SpannableString ss = new SpannableString(info);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_post_title_red));
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_post_title_red));
		// "You in " is 7 chars, so the activity name starts at 7. With the placeholders, tip is
		// 7+7+61 = 75 long and the prize name spans 75 to 81.
		ss.setSpan(redSpan,7,7+(TextUtils.isEmpty(activityName)?0:activityName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(redSpan2,start,start+(TextUtils.isEmpty(prizeaddName)?0:prizeaddName.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoText.setText(ss);

		titleBar.setCenterText("Congratulations, Prizeadd!");
		tipText.setText("Please enter the following information to receive the reward:");

		nameLabel.setText("Name:");
		addressLabel.setText("Address:");
		phoneLabel.setText("Phone:");

		nameInput.getEditText().setHint("Please enter your real name");
		addressInput.getEditText().setHint("Streets and details");
		cityInput.getEditText().setHint("City:");
		continentInput.getEditText().setHint("Continent:");
		streetInput.getEditText().setHint("Street");
		phoneInput.getEditText().setHint("Easy to confirm and contact with you");
	}
}
