/*
 * Lets the user browse skin previews in a ViewPager and apply one. Below the pager it shows the
 * name and in-use state of the preview currently in view. Pager scroll callbacks pass through a
 * NavigatorHelper, whose enter and selected events call showSkinAt, which hands off to
 * updateSkinView to redraw the name, background, icon and state text. Clicking the skin layout
 * saves the current page as the selected skin, forces a redraw and posts a SkinChangedEvent.
 * Finishing the screen reports the applied skin's name to analytics.
 */
package com.draleren.expressnews.more.set;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.viewpager.widget.ViewPager;

import com.lancewu.graceviewpager.GracePageTransformer;
import com.lancewu.graceviewpager.GracePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtil;

import app.util.ScreenUtil;

import app.util.DensityUtil;

import bus.EventBus;

/**
 * 切换皮肤
 */
public class ChangeSkinActivity extends SlideBackAppCompatActivity {

    /**
     * 当前皮肤名称的{@link TextView}对象
     */
    private TextView currentSkinName;
    /**
     * 皮肤布局的{@link View}对象，用于根据选择状态决定是否显示底色
     */
    private View skinLayout;
    private View checkedIcon;
    /**
     * Checked for the applied skin and unchecked otherwise, with its text set to match.
     */
    private AppCompatCheckedTextView stateText;

    /**
     * 所选择的皮肤的序号
     */
    private int currentIndex;
    /**
     * Names indexed like the preview pages. An index past the end is clamped to the last name by
     * updateSkinView and finish.
     */
    String[] skinNames;
    /**
     * The page last drawn by updateSkinView. It starts at -1 so that the first call,
     * showSkinAt(0), draws.
     */
    private int lastSelected = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_skin_layout);
        if (ScreenUtil.canDrawBehindStatusBar(this)) {
            View topTitleLayout = findViewById(R.id.top_title_layout);
            ViewGroup.LayoutParams params = topTitleLayout.getLayoutParams();
            params.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            topTitleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }
        initPage(0);
    }

    @Override
    protected void initViews() {
        final ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one alive, so neighbouring previews are
        // not rebuilt while scrolling.
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin(DensityUtil.dpToPx(0.0F));

        // Collects each preview drawable id from the array resource, with 0 for an entry that has
        // none. recycle releases the TypedArray once the ids are copied out.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.skin_all_preview_img);
        final int typedArraySize = typedArray.length();
        List<Integer> data = new ArrayList<>(typedArraySize);
        for (int i = 0; i < typedArraySize; i++) {
            data.add(typedArray.getResourceId(i, 0));
        }
        typedArray.recycle();
        GracePagerAdapter<Integer> adapter = new SkinPagerAdapter(data);
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, new ScalePageTransformer(adapter));
        com.lancewu.graceviewpager.GraceViewPagerSupport.supportMultiPage(pager);

        currentSkinName = (TextView) findViewById(R.id.current_skin_name);
        skinLayout = findViewById(R.id.set_skin_layout);

        checkedIcon = findViewById(R.id.skin_checked_icon);
        stateText = (AppCompatCheckedTextView) findViewById(R.id.skin_state_text);
        // NavigatorHelper turns raw pager callbacks into per-page enter, leave and selected
        // events. The three overrides below only forward to it.
        final net.lucode.hackware.magicindicator.NavigatorHelper navigator = new net.lucode.hackware.magicindicator.NavigatorHelper();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                navigator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                navigator.onPageSelected(position);
            }
        });
        navigator.setNavigatorScrollListener(new net.lucode.hackware.magicindicator.NavigatorHelper.OnNavigatorScrollListener() {
            @Override
            public void onDeselected(int state, int isTouch) {
                // NOTHING
            }

            @Override
            public void onEnter(int position, int offsetPixels, float offset, boolean fitOffset) {
                // Switches the name and state once more than half of the entering page is shown,
                // before the scroll settles. For example, an offset of 0.6 shows the new page
                // while 0.4 keeps the previous one.
                if (offset > 0.5f) {
                    showSkinAt(position);
                }
            }

            @Override
            public void onSelected(int position, int count) {
                showSkinAt(position);
            }

            @Override
            public void onLeave(int position, int offsetPixels, float offset, boolean fitOffset) {
                // NOTHING
            }
        });
        navigator.setTotalCount(adapter.getCount());

        // currentIndex must hold the saved skin before showSkinAt(0) runs, because updateSkinView
        // compares against it to decide page 0's in-use state.
        currentIndex = SettingsUtil.getSelectedSkin(this);
        skinNames = getResources().getStringArray(R.array.skin_all_name);
        showSkinAt(0);
        // The listener reads the pager's current item at click time, not the last page passed to
        // showSkinAt.
        this.skinLayout.setOnClickListener(view -> onSkinSelected(pager, view));
    }

    private void showSkinAt(int position) {
        updateSkinView(position, false);
    }

    /**
     * Does nothing when the page in view is already the applied skin. Otherwise it saves the page,
     * redraws, confirms with a toast and posts a SkinChangedEvent with the new index.
     */
    private void onSkinSelected(ViewPager pager, View view) {
        int position = pager.getCurrentItem();
        if (position != currentIndex) {
            currentIndex = position;
            SettingsUtil.setSelectedSkin(this, position);
            // force is required here: lastSelected already equals position from scrolling, so a
            // plain call would return before showing the new in-use state.
            updateSkinView(position, true);
            ToastUtil.show("换肤设置成功");
            EventBus.getInstance().post(new SkinChangedEvent(currentIndex));
        }
    }

    private void updateSkinView(int position, boolean force) {
        if (position == lastSelected && !force) {
            return;
        }
        lastSelected = position;
        // The clamp applies only to the name lookup. With 3 names, position 5 reads skinNames[2],
        // while the in-use check still compares 5.
        int fixIndex = Math.min(position, skinNames.length - 1);
        if (position == currentIndex) {
            skinLayout.setBackgroundResource(R.drawable.bg_set_skin_layout_selected);
            checkedIcon.setVisibility(View.VISIBLE);
            stateText.setChecked(true);
            stateText.setText("使用中");
        } else {
            skinLayout.setBackgroundResource(R.drawable.bg_set_skin_layout_normal);
            checkedIcon.setVisibility(View.GONE);
            stateText.setChecked(false);
            stateText.setText("立即使用");
        }
        currentSkinName.setText(skinNames[fixIndex]);
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
        titleBar.setCenterText("个性换肤");
    }

    @Override
    public void onLeftTitleClick(View view) {
        finish();
    }

    /**
     * Sends the analytics event after the activity finishes, naming the applied skin with the same
     * clamp that updateSkinView uses.
     */
    @Override
    public void finish() {
        super.finish();
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "user";
        event.appType = "dm";
        event.itemName = skinNames[Math.min(currentIndex, skinNames.length - 1)];
        AnalyticsTracker.EventSender.trackEvent("dm-user-click", "click-dm-user-generalsetting-changeskin-back",
                AnalyticsParams.forPage("userchangeskin"), event);
    }


    private static class ScalePageTransformer extends GracePageTransformer {

        ScalePageTransformer(@NonNull GracePagerAdapter gracePagerAdapter) {
            super(gracePagerAdapter);
        }

        @Override
        public void transformPageWithCorrectPosition(@NonNull View page, float position) {
            // Pages within one page width of the centre scale and fade linearly. Position 0 gives
            // scale 1.0 and alpha 1.0, position ±0.5 gives about 0.95 and 0.75, and ±1 gives 0.9
            // and 0.5, which matches the values used farther out.
            if (position >= -1.0f && position <= 1.0f) {
                float scale = 0.9f + (1.0f - Math.abs(position)) * 0.100000024f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(0.5f + (1.0f - Math.abs(position)) * 0.5f);
            } else {
                page.setScaleX(0.9f);
                page.setScaleY(0.9f);
                page.setAlpha(0.5f);
            }
        }
    }

    /**
     * Each page is a bare ImageView created in instantiateItemView and filled with its preview
     * drawable id in bindItemView.
     */
    private static class SkinPagerAdapter extends GracePagerAdapter<Integer> {

        /**
         * Constructs a new {@link SkinPagerAdapter} with a data source
         *
         * @param dataSource The data source
         */
        public SkinPagerAdapter(@NonNull List<Integer> dataSource) {
            super(dataSource);
        }

        @NonNull
        @Override
        protected View instantiateItemView(@NonNull ViewGroup parent, Integer data, int position) {
            return new ImageView(parent.getContext());
        }

        @Override
        protected void bindItemView(@NonNull View itemView, Integer data, int position, boolean scrolling) {
            ((ImageView) itemView).setImageResource(data);
        }
    }
}
