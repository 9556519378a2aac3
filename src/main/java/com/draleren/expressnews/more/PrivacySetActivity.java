/*
 * Shows privacy settings: a switch whose state is kept on the server, and links to a do-not-sell
 * page and the privacy policy. The switch state comes from FavoritesRepository. loadPrivacySetting
 * fetches it when onPrivacyStateRequested is called, and a tap on the switch row sends the
 * opposite value through updatePrivacySetting. Both requests run on the io scheduler, deliver
 * their results on the main thread, and are held in a CompositeDisposable that onDestroy disposes.
 * The switch changes only when a request reports success.
 */
package com.draleren.expressnews.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.PrivacyStatus;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.belvonor.android.databinding.ActivityPrivacySetBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.schedulers.Schedulers;
import repository.FavoritesRepository;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import toast.ToastUtil;
import app.util.ScreenUtil;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
public class PrivacySetActivity extends SlideBackAppCompatActivity {
    private ActivityPrivacySetBinding binding;
    TextView doNotSellView;
    TextView privacyPolicyView;

    /**
     * Silences the lint hint about using a compat or material switch for this platform Switch.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch privacySwitch;
    /**
     * Created in onCreate, then disposed and set to null in onDestroy. Each subscription is added
     * to it, so pending results are dropped once the activity is destroyed.
     */
    private CompositeDisposable disposables;

    private void updatePrivacySetting(boolean value) {
        // value is the state to request. On success onUpdateResult moves the switch to it; on an
        // error onRequestError shows a generic toast.
        Disposable disposable = FavoritesRepository.create(this).setOnlinePrivacy(value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> onUpdateResult(value, response),
                PrivacySetActivity::onRequestError);
        disposables.add(disposable);
    }

    private void loadPrivacySetting() {
        Disposable disposable = FavoritesRepository.create(this).loadStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onLoadResult,
                Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void onUpdateResult(boolean value, ApiResponse2<?> response) throws Throwable {
        // Skips any UI update once the activity is closing, since the result can arrive after
        // finish.
        if (isFinishing()) {
            return;
        }
        if (response.isSuccess()) {
            privacySwitch.setChecked(value);
        } else {
            // A failed response shows the server's error text and leaves the switch unchanged.
            ToastUtil.show(response.getError());
        }
    }

    private void onLoadResult(ApiResponse2<PrivacyStatus> response) throws Throwable {
        if (isFinishing()) {
            return;
        }
        // A failed response or null data leaves the switch as it was, which starts out checked
        // from initViews.
        if (response.isSuccess() && response.getData() != null) {
            privacySwitch.setChecked(response.getData().isOn());
        }
    }

    @Override
    protected void setTitleBarStyle() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
        titleBar.setCenterText(R.string.belvonor_set_privacy_set);
    }

    @Override
    protected void initViews() {
        doNotSellView = binding.txtDonotSellMyInformation;
        doNotSellView.setOnClickListener(this);

        privacyPolicyView = binding.txtPrivacyPolicy;
        privacyPolicyView.setOnClickListener(this);

        privacySwitch = binding.switchPrivacy;
        // Shows on until a load result says otherwise.
        privacySwitch.setChecked(true);
        // Taps are handled on the surrounding row, which calls onSwitchClick.
        binding.layoutPrivacySwitch.setOnClickListener(this::onSwitchClick);
        // The link shows only when a URL is configured, and onClick checks the URL again before
        // opening it.
        if (TextUtils.isEmpty(SettingsUtil.getDontSellInfoUrl(this))) {
            doNotSellView.setVisibility(View.GONE);
        } else {
            doNotSellView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Runs the base class handling first; view IDs other than the two links get no extra
        // handling here.
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.txt_donot_sell_my_information) {
            String url = SettingsUtil.getDontSellInfoUrl(this);
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebUrl("Do Not Sell My Information", url, this);
            }
        } else if (id == R.id.txt_privacy_policy) {
            String privacyUrl = SettingsUtil.isComNewsChEnabled()
                ? SettingsUtil.getPrivacyPolicyCnUrl(this)
                : SettingsUtil.getPrivacyPolicyEnUrl(this);
            String title = SettingsUtil.isComNewsChEnabled() ? "隐私权政策" : "Privacy Policy";
            Navigator.openWebPage(title, true, privacyUrl, this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacySetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        disposables = new CompositeDisposable();
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            View topLayout = binding.topTitleLayout;
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            topLayout.getLayoutParams().height = getStatusBarHeight() + titleBarHeight;
            topLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }
        initPage(0);
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDestroy();
    }

    private static void onRequestError(Throwable throwable) throws Throwable {
        // Used only for update errors: any throwable gets the same generic message.
        ToastUtil.show("系统错误，请稍后再试");
    }

    private void onSwitchClick(View v) {
        // Sends the negation of the current state, so a checked switch requests false. The switch
        // does not flip until the server reports success, so taps made before then send the same
        // value again.
        updatePrivacySetting(!privacySwitch.isChecked());
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    @Override
    protected void onPrivacyStateRequested(int mode) {
        // This override is the only path here that starts loading the saved state.
        loadPrivacySetting();
    }
}
