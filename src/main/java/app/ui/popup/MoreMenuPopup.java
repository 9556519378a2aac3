/*
 * Bottom-sheet menu with two modes, chosen by whether show gets an item. With an item, it offers
 * favorite/unfavorite, report and cancel, in Chinese or English depending on a setting. With no
 * item, it offers opening in map apps according to permissions. Network results arrive through the
 * ResponseCallback methods. They store the response and the new favorite state, then trigger
 * messageHandler, which shows toasts and dismisses the menu. They also trigger uiHandler, which
 * closes the loading dialog and relabels the collect entry. The menu view is inflated once and
 * reused, while each show builds a new PopupWindow.
 */
package app.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.analytics.AnalyticsLogger;
import app.model.share.UserInfo;
import app.model.share.UserProfile;
import app.post.PostApi;
import app.ui.share.ItemListPopup;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import dialog.LoadingDialog;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import app.net.ResponseCallback;

import app.model.report.ReportReason;

import toast.ToastUtil;
import app.permission.PermissionUtil;

import account.UserSession;

import java.util.ArrayList;

public class MoreMenuPopup implements View.OnClickListener, ResponseCallback {

	protected Context context;
	protected LayoutInflater inflater;

	protected PopupWindow popup;
	protected View menuView;

	protected LoadingDialog loadingDialog;

	protected TextView collectText;
	protected TextView reportText;
	protected TextView cancelText;
	private View divider;

	private boolean pending = false;

	/**
	 * The item the menu acts on; null puts show into map-open mode, and item actions then have no
	 * id to use.
	 */
	private PribeNex show;
	/**
	 * Decides both the collect label and whether tapping collect deletes or adds; it is set in
	 * show and updated in onResponse before the UI is refreshed.
	 */
	private boolean isFavorite = false;

	/**
	 * Each is stored in onResponse just before the matching message is sent, so onMessage reads
	 * the latest result for its tag.
	 */
	ApiResponse addResponse;
	ApiResponse delResponse;
	ApiResponse reportResponse;

	public MoreMenuPopup(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		initViews();
		// With null, collect and report taps are handled by this class's onClick.
		setOnclick(null);
		createLoadingDialog();
	}

	private void initViews() {
		menuView = inflater.inflate(R.layout.more_menu, null);
		collectText = (TextView) menuView.findViewById(R.id.more_collect);
		reportText = (TextView) menuView.findViewById(R.id.more_report);

		cancelText = (TextView) menuView.findViewById(R.id.more_cancel);
		divider = menuView.findViewById(R.id.line_1);
		menuView.findViewById(R.id.main_bg).setOnClickListener(this);
		cancelText.setOnClickListener(this);

	}

	/**
	 * Runs on the main thread for every non-null-tag response or failure: it closes the loading
	 * dialog and redraws the collect label from isFavorite, whatever the message code.
	 */
	public Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.setCancelable(true);
				loadingDialog.cancel();
			}
			refreshCollectText();
		}
	};


	private void onDelFavoriteResult() {
		if (delResponse.getResult().getCode() == 0) {
			show.setIsFavorite(false);
			// A result code of 0 means success; the count is reduced but floored at 0, e.g. 5
			// becomes 4 and 0 stays 0.
			show.setFavoriteNum(show.getFavoriteNum() - 1 > -1 ? show.getFavoriteNum() - 1 : 0);
			ToastUtil.show("取消收藏成功");
			dismiss();
		} else {
			ToastUtil.show(delResponse.getResult().getTips());
		}
	}

	private void onAddFavoriteResult() {
		if (addResponse.getResult().getCode() == 0) {
			show.setIsFavorite(true);
			show.setFavoriteNum(show.getFavoriteNum() + 1);
			ToastUtil.show("收藏成功");
			dismiss();
		} else {
			ToastUtil.show(addResponse.getResult().getTips());
		}
	}

	/**
	 * Returns seven entries with ids 1 to 7 at positions 0 to 6, so id equals position + 1. The
	 * first five labels follow the language setting, and the last two are always the same strings.
	 */
	public static ArrayList<ReportReason> buildReportReasons(Context context) {
		ArrayList<ReportReason> options = new ArrayList<ReportReason>();
		ReportReason spamReason = new ReportReason();
		spamReason.setId(1);
		spamReason.setTitlename(SettingsUtil.isComNewsChEnabledForContext(context) ? "广告帖" : "Spam");
		options.add(spamReason);
		ReportReason scamReason = new ReportReason();
		scamReason.setId(2);
		scamReason.setTitlename(SettingsUtil.isComNewsChEnabledForContext(context) ? "诈骗帖" : "Scam");
		options.add(scamReason);
		ReportReason pornReason = new ReportReason();
		pornReason.setId(3);
		pornReason.setTitlename(SettingsUtil.isComNewsChEnabledForContext(context) ? "色情帖" : "Porn");
		options.add(pornReason);
		ReportReason offensiveReason = new ReportReason();
		offensiveReason.setId(4);
		offensiveReason.setTitlename(SettingsUtil.isComNewsChEnabledForContext(context) ? "人身攻击帖" : "Offensive");
		options.add(offensiveReason);
		ReportReason politicsReason = new ReportReason();
		politicsReason.setId(5);
		politicsReason.setTitlename(SettingsUtil.isComNewsChEnabledForContext(context) ? "政治帖" : "Politics");
		options.add(politicsReason);
		ReportReason otherReason = new ReportReason();
		otherReason.setId(6);
		otherReason.setTitlename("其他");
		options.add(otherReason);

		ReportReason cancelReason = new ReportReason();
		cancelReason.setId(7);
		cancelReason.setTitlename("取消");
		options.add(cancelReason);
		return options;
	}

	/**
	 * this method is used to distribute message from different thread
	 */
	private final Handler messageHandler = new Handler(this::onMessage);

	private boolean onMessage(Message msg) {
		// The codes match the tags in onResponse: 1 add, 2 delete, 3 report. Returning false lets
		// Handler.handleMessage run as well.
		switch (msg.what) {
			case 1:
				onAddFavoriteResult();
				break;
			case 2:
				onDelFavoriteResult();
				break;

			case 3:
				if (reportResponse.getResult().getCode() == 0) {
					dismiss();
					ToastUtil.show("举报成功");
				} else {
					ToastUtil.show(reportResponse.getResult().getTips());
				}
				break;

		}
		return false;
	}

	private void refreshCollectText() {
		if (isFavorite) {
			collectText.setText("取消收藏");
		} else {
			collectText.setText("收藏");
		}
	}

	private void deleteFavorite() {
		PostApi api = new PostApi(context);
		api.delFavorite(show.getId(), this, "api_delfavorite");
	}

	private void addFavorite() {
		PostApi api = new PostApi(context);
		api.addFavorite(show.getId(), this, "api_addfavorite");
	}

	private void trackEvent(String eventName, String detail, String value) {
		new AnalyticsLogger(context).logUgcEvent(eventName, "post", value, "detail", detail, this, null);
	}

	private View anchorView;

	/**
	 * The item is stored before the null-parent check, so a call with a null parent still replaces
	 * it but shows nothing.
	 */
	public void show(View parent, PribeNex show) {
		this.show = show;
		if (parent == null) return;
		anchorView = parent;
		if (show != null) {
			if (SettingsUtil.isComNewsChEnabledForContext(context)) {
				if (this.show.getIsFavorite()) {
					isFavorite = true;
					collectText.setText("取消收藏");
				} else {
					isFavorite = false;
					collectText.setText("收藏");
				}

				reportText.setText("举报");
				cancelText.setText("取消");
			} else {
				if (this.show.getIsFavorite()) {
					isFavorite = true;
					collectText.setText("canncle collect");
				} else {
					isFavorite = false;
					collectText.setText("collect");
				}

				reportText.setText("report");
				cancelText.setText("cancel");
			}

			try {
				// The report entry and its divider are hidden when the logged-in user is the
				// item's author. If this check throws, both keep their previous visibility.
				if (UserSession.isLogin() && show.getAuthor() != null && TextUtils.equals(show.getAuthor().getId(), UserSession.getUserId())) {
					divider.setVisibility(View.GONE);
					reportText.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
					reportText.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {


			// Each map entry appears only when its permission check passes; hidden entries stay
			// hidden until a later show makes them visible again.
			if (!PermissionUtil.hasPermission(context, PermissionUtil.GOOGLE_MAP)) {
				collectText.setVisibility(View.GONE);
			} else {
				collectText.setVisibility(View.VISIBLE);
				if (SettingsUtil.isComNewsChEnabledForContext(context)) {
					collectText.setText("使用谷歌地图打开");
				} else {
					collectText.setText("Use the Google map to open");
				}
			}
			if (!PermissionUtil.hasPermission(context, PermissionUtil.WAZE_MAP)) {
				reportText.setVisibility(View.GONE);
			} else {
				reportText.setVisibility(View.VISIBLE);

				if (SettingsUtil.isComNewsChEnabledForContext(context)) {
					reportText.setText("使用WAZA地图打开");
				} else {
					reportText.setText("Use the WAZA map to open");
				}
			}

			if (SettingsUtil.isComNewsChEnabledForContext(context)) {
				cancelText.setText("取消");
			} else {
				cancelText.setText("cancel");
			}
		}

		// Built with focus enabled, so it takes key input while showing.
		popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable dr = context.getResources().getDrawable(R.color.transparent);
		popup.setBackgroundDrawable(dr);
		popup.setAnimationStyle(R.style.AnimBottom);


		popup.update();
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	protected void showLoading() {
		try {
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response, Object tag) {
		// A null tag is ignored completely, so neither handler runs and the loading dialog stays
		// open.
		if (tag == null) {
			return;
		}
		android.os.Message msg = uiHandler.obtainMessage();

		UserProfile profile = new UserInfo();
		profile.setId(UserSession.getId(context));
		profile.setAvatar(UserSession.getAvatar(context));
		profile.setName(UserSession.getName(context));

		if (tag.equals("api_addfavorite")) {
			addResponse = (ApiResponse) response;
			// The flag becomes true only on result code 0, and after a delete it stays true unless
			// the code is 0. It is set before the messages are sent, so the uiHandler refresh
			// shows the new state.
			isFavorite = addResponse.getResult().getCode() == 0;
			messageHandler.sendEmptyMessage(1);
		} else if (tag.equals("api_delfavorite")) {
			delResponse = (ApiResponse) response;
			isFavorite = delResponse.getResult().getCode() != 0;
			messageHandler.sendEmptyMessage(2);
		} else if (tag.equals("api_reportmoonshow")) {
			reportResponse = (ApiResponse) response;
			messageHandler.sendEmptyMessage(3);
		}

		uiHandler.sendMessage(msg);
	}

	@Override
	public void onProgress(Object response) {

	}

	private void dispatchResponse(Object response, Object tag) {
		onResponse(response, tag);
	}

	/**
	 * Hands the response to the message handler's thread and handles it there
	 */
	@Override
	public void postResponse(final Object response, final Object tag) {
		// Moves handling onto the thread that owns messageHandler, where onResponse runs and
		// queues the follow-up messages.
		messageHandler.post(() -> dispatchResponse(response, tag));
	}

	@Override
	public void onFailure(Object response, Object tag) {
		if (tag == null) {
			return;
		}
		// Message code 0 matters only because uiHandler ignores codes: it still closes the loading
		// dialog and refreshes the label before the error toast.
		uiHandler.sendEmptyMessage(0);
		uiHandler.post(() -> ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(context) ? "网络异常" : "Network error"));
	}

	/**
	 * popup is created in show, so this and isShowing need a prior show call with a non-null
	 * parent.
	 */
	public void dismiss() {
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.more_collect:
				// Deleting a favorite starts without a login check, while adding one needs a login
				// and otherwise opens the login screen. The analytics event is logged on every
				// add-path tap, including that redirect.
				if (isFavorite) {
					showLoading();
					deleteFavorite();

					pending = !pending;
				} else {

					if (UserSession.isLogin()) {
						showLoading();
						addFavorite();

						pending = !pending;
					} else {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
					trackEvent("ugc_fav", "", show.getId());
				}
				break;
			case R.id.more_report:
				// Reporting needs a login; without one the login screen opens and the menu stays
				// up.
				if (!UserSession.isLogin()) {
					context.startActivity(new Intent(context, LoginActivity.class));
					return;
				}

				showReportMenu(anchorView);
				break;
			case R.id.more_cancel:
			case R.id.main_bg:
				dismiss();
				break;
		}
	}

	protected void createLoadingDialog() {
		loadingDialog = LoadingDialog.create(context);
		loadingDialog.setMessage("loading...");
	}

	public void setOnclick(View.OnClickListener onClickListener) {
		if (onClickListener == null) {
			// A non-null listener takes collect and report taps away from onClick, so favorite and
			// report handling then belong to the caller.
			collectText.setOnClickListener(this);
			reportText.setOnClickListener(this);
		} else {
			collectText.setOnClickListener(onClickListener);
			reportText.setOnClickListener(onClickListener);
		}

	}

	public void showReportMenu(View anchorView) {
		ItemListPopup popup = new ItemListPopup(context, new ArrayList<>(buildReportReasons(context))) {
			@Override
			public void onItemClick(int position) {
				// Position 6 is the last entry, the cancel label, so no request is sent for it.
				// Any other position sends that reason's id, e.g. position 2 sends id 3, tagged so
				// the result arrives as message 3.
				if (position != 6) {
					PostApi api = new PostApi(context);

					int id = buildReportReasons(context).get(position).getId();
					api.reportPost(show.getId(), id, null, MoreMenuPopup.this, "api_reportmoonshow");
				}
			}
		};
		popup.show(anchorView);
	}
}
