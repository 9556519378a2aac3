/*
 * Shows three coupon tabs (not expired, expired, deleted) in a swipeable pager with an indicator,
 * and supports an edit mode. onCreate reads the starting tab from the "id" extra, then initView
 * wires the adapter and listeners, selects that tab and sets up the normal, non-edit state. The
 * icon button enters edit mode on a tab with data. The text button ends edit mode on the first two
 * tabs; on the third it confirms and then sends a clear request tagged "extra_clear_coupons",
 * whose reply returns through onResponse or onError. Back leaves edit mode before it closes the
 * screen.
 */
package com.draleren.expressnews.push.prizeadd;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import dialog.LoadingDialog;

import de.com.belvonor.android.R;

import dialog.ConfirmDialog;

import java.util.ArrayList;

import toast.ToastUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.MagicIndicatorHelper;

public class PrizeActivity extends SlideBackAppCompatActivity {

	private MagicIndicator magicIndicator;

	private CustomViewPager viewPager;

	private TextView titleText;

	private TextView rightText;

	private ImageButton rightButton;

	/**
	 * True between enterEditMode and exitEditMode; onBackPressed reads it to decide whether Back
	 * leaves edit mode or the screen.
	 */
	private boolean editMode;

	/**
	 * Set in onCreate from the "id" intent extra, default 0, before initView selects it.
	 */
	private int initialTab = 0;

	/**
	 * Order matters: index 2 is the deleted tab, which the position < 2 checks and
	 * getDeletedFragment rely on, and getPageTitle indexes this array by position.
	 */
	private static final String[] TAB_TITLES = {"未过期", "已过期", "已删除"};

	/**
	 * Locks the screen to the current tab: hides the indicator, stops page swiping and slide-back,
	 * and shows the text button instead of the icon button.
	 */
	private void enterEditMode() {
		magicIndicator.setVisibility(View.GONE);
		getCurrentFragment().setEditMode(true);
		viewPager.setCanScroll(false);
		setSlideBackEnabled(false);
		rightText.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		editMode = true;
	}

	/**
	 * Slide-back comes back only on tab 0, matching onPageSelected, and updateRightText picks
	 * which right-hand control the current tab shows.
	 */
	private void exitEditMode() {
		magicIndicator.setVisibility(View.VISIBLE);
		getCurrentFragment().setEditMode(false);
		viewPager.setCanScroll(true);
		setSlideBackEnabled(viewPager.getCurrentItem() == 0);
		updateRightText(viewPager.getCurrentItem());
		editMode = false;
	}

	/**
	 * Looks the fragment up by the pager's current index in the adapter's list, which
	 * instantiateItem keeps pointing at the attached instances.
	 */
	private PrizeTabFragment getCurrentFragment() {
		int index = viewPager.getCurrentItem();
		return (PrizeTabFragment) ((PrizeTabAdapter) viewPager.getAdapter()).getItem(index);
	}

	/**
	 * Always the third tab's fragment, whichever tab is showing.
	 */
	private PrizeTabFragment getDeletedFragment() {
		return ((PrizeTabAdapter) viewPager.getAdapter()).getDeletedFragment();
	}

	private void initIndicator() {
		magicIndicator = findViewById(R.id.magic_indicator);
		int textColor = getResources().getColor(R.color.dm_text_main);
		// initView calls this after the adapter has been set on the pager.
		MagicIndicatorHelper.setupIndicator(magicIndicator, viewPager, TAB_TITLES, 16,
				true, Color.BLACK, textColor,
				0, false, false);
	}

	private static void cancelDialog(ConfirmDialog dlg, View v) {
		dlg.dismissDialog();
	}

	/**
	 * Closes the confirmation first, then shows a loading dialog that cannot be cancelled and
	 * sends the request. Its tag is how onResponse and onError recognise the reply.
	 */
	private void clearDeletedCoupons(ConfirmDialog dlg, View v) {
		dlg.dismissDialog();
		final String msg = "正在清空已删除优惠券";
		showLoading(msg);
		PushApi engine = new PushApi(this);
		engine.clearDeletedCoupons(this, "extra_clear_coupons");
	}

	private void onClearFailed() {
		hideLoading();
		final String msg = "清空已删除优惠券失败";
		ToastUtil.showToast(msg);
	}

	/**
	 * On a tab with no data the tap does nothing.
	 */
	private void onRightButtonClick() {
		PrizeTabFragment fragment = getCurrentFragment();
		if (fragment.hasData()) {
			enterEditMode();
		}
	}

	/**
	 * On tabs 0 and 1 the text reads 完成 and ends edit mode. On tab 2 it reads 清空 and asks for
	 * confirmation before clearing. Nothing happens if the current tab has no data.
	 */
	private void showClearDialog() {
		PrizeTabFragment fragment = getCurrentFragment();
		if (fragment.hasData()) {
			if (viewPager.getCurrentItem() < 2) {
				exitEditMode();
			} else {
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.init();
				dialog.hideTitle();
				dialog.setCancelListener(view -> {
					cancelDialog(dialog, view);
				}).setConfirmListener(view -> {
					clearDeletedCoupons(dialog, view);
				})
						.setMessageText("是否确认清空已删除？")
						.setConfirmText("确认")
						.setCancelText("取消")
						.showDialog();
			}
		}
	}

	/**
	 * Swiping to tab 2, for example, makes 清空 visible at once, without entering edit mode; tabs 0
	 * and 1 show the icon button instead.
	 */
	private void updateRightText(int position) {
		if (position < 2) {
			rightText.setText("完成");
			rightText.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightText.setText("清空");
			rightText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Dropping the reference makes the next showLoading build a fresh dialog.
	 */
	public void hideLoading() {
		super.dismissLoadingDialog();
		loadingDialog = null;
	}

	/**
	 * The dialog uses the parent activity as its context when this activity is embedded in one. It
	 * can be closed neither by cancelling nor by an outside tap, so it stays up until hideLoading.
	 */
	protected void createLoading(String txt) {
		if (getParent() != null) {
			loadingDialog = LoadingDialog.newInstance(getParent());
		} else {
			loadingDialog = LoadingDialog.newInstance(this);
		}
		loadingDialog.setLoadingText(txt);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

	};

	/**
	 * Builds the dialog on first use or after hideLoading; otherwise it only changes the text
	 * before the base class shows it.
	 */
	public void showLoading(String txt) {
		if (loadingDialog == null) {
			createLoading(txt);
		} else {
			updateLoadingText(txt);
		}
		super.showLoadingDialog();
	}

	@Override
    protected void initToolbar() {
        // Empties the toolbar's own title and hides its up arrow; the screen uses titleText and
        // the back button wired in initView.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // NOTE: 去掉Toolbar默认的Title
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);//不显示返回键
            }
        }
    }

	@Override
	protected void initTitleBarListener() {
	}

	@Override
	public void onResponse(Object response, Object vtag) {
		super.onResponse(response, vtag);
		// Only the clear request's replies are handled here. Any such reply closes the loading
		// dialog, and a reply that is not an ApiResponse is reported as a failure.
		if ("extra_clear_coupons".equals(vtag)) {
			hideLoading();
			if (response instanceof ApiResponse) {
				ApiResponse apiResponse = (ApiResponse) response;
				ToastUtil.showToast(apiResponse.isSuccess() ? "已完成清空已删除优惠券" : apiResponse.getTips());
				if (apiResponse.isSuccess()) {
					// 重新加载已删除的内容
					PrizeTabFragment deletedFragment = getCurrentFragment();
					// Reloads whichever fragment is current when the reply arrives; that is the
					// deleted tab if the user has not moved since confirming.
					deletedFragment.reload();
				}
			} else {
				ToastUtil.showToast("清空已删除优惠券失败");
			}
		}
	}

	@Override
	public void onError(Object response, Object vtag) {
		super.onError(response, vtag);
		if ("extra_clear_coupons".equals(vtag)) {
			// onClearFailed touches the loading dialog and shows a toast, so it is posted to the
			// UI thread.
			PrizeActivity.this.runOnUiThread(() -> {
				onClearFailed();
			});
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);

		titleText = findViewById(R.id.materialup_title);

		rightText = findViewById(R.id.right_text);
		rightText.setOnClickListener(this);

		rightButton = findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);

		//NOTE: Tab
		viewPager = findViewById(R.id.materialup_viewpager);
		// Every fragment gets refreshDeleted as its OnDataChangedListener, which reloads the
		// deleted tab.
		viewPager.setAdapter(new PrizeTabAdapter(getSupportFragmentManager(), this::refreshDeleted));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					setSlideBackEnabled(true);
				} else {
					setSlideBackEnabled(false);
				}
				updateRightText(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With only three pages, a limit of 3 keeps every tab's fragment alive while the user
		// pages between them.
		viewPager.setOffscreenPageLimit(3);
		initIndicator();
		viewPager.setCurrentItem(initialTab);
		// Called directly because setCurrentItem gives no page-change callback when the tab is
		// already current, for example when initialTab is 0.
		updateRightText(initialTab);
		// Run even though edit mode was never entered, so that the indicator, swiping and
		// slide-back start out set for the starting tab.
		exitEditMode();
	}

	@Override
	public void onBackPressed() {
		if (editMode) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back: {
				onBackPressed();
				break;
			}
			case R.id.right_text:{
				showClearDialog();
				break;
			}
			case R.id.right_btn: {
				onRightButtonClick();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize);
		// The extra is taken as a tab index; initView, called after this, selects it.
		initialTab = getIntent().getIntExtra("id", 0);
		initToolbar();
		initView();
		// titleText is only available after initView has looked it up.
		titleText.setText("商城礼品卡/优惠券");
	}

	private void refreshDeleted() {
		PrizeTabFragment deletedFragment = getDeletedFragment();
		deletedFragment.reload();
	}

	private class PrizeTabAdapter extends FragmentPagerAdapter {

		/**
		 * All three fragments are created once and held here; instantiateItem swaps in any instance
		 * the fragment manager restored, so the list always holds the attached fragments.
		 */
		final ArrayList<PrizeTabFragment> fragments = new ArrayList<>(3);

		/**
		 * All three tabs are created up front, in TAB_TITLES order, sharing one listener.
		 */
		PrizeTabAdapter(FragmentManager fm, PrizeTabFragment.OnDataChangedListener listener) {
			super(fm);
			fragments.add(PrizeTabFragment.newInstance("NotExpired", listener));
			fragments.add(PrizeTabFragment.newInstance("Expired", listener));
			fragments.add(PrizeTabFragment.newInstance("Deleted", listener));
		}

		public PrizeTabFragment getDeletedFragment() {
			return fragments.get(2);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PrizeTabFragment fragment = (PrizeTabFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position stays within 0 to 2 because getCount is the list size, which matches
			// TAB_TITLES.
			return TAB_TITLES[position];
		}
	}
}
