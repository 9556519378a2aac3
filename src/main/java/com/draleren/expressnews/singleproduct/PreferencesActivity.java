/*
 * Preference screen that pages through fragments, currently just a gender page, and saves what the
 * user picked. onCreate builds the pager and requests the available labels. The reply is passed to
 * the gender fragment through applyLabels. The next button advances pages and submits on the last
 * one. On a successful save the chosen tags are marked selected, stored through SettingsUtil,
 * RESULT_OK is set and the screen closes; skip closes it with no result. Both requests share the
 * same callbacks and are told apart by their request-key strings.
 */
package com.draleren.expressnews.singleproduct;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.AdviseLabelsResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.mb.library.ui.activity.BaseSimpleAppCompatAct;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import toast.ToastUtil;
import app.product.ChannelGroup;
import app.product.ChannelOption;
import app.product.SearchFilter;
import app.util.ScreenUtil;

public class PreferencesActivity extends BaseSimpleAppCompatAct {
    private ViewPager viewPager;
    private TextView skipButton;
    private Button nextButton;
    private PreferencesPagerAdapter pagerAdapter;
    /**
     * Page list. Entry 0 must be a PreferencesGenderFragment, because applyLabels and
     * submitPreferences cast it. The pager adapter swaps entries for restored instances.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SearchFilter labels;
    /**
     * Snapshot of the selection taken at submit time and used by the save-success branch.
     */
    ArrayList<ChannelOption> selectedTags = new ArrayList<>();

    private void closePage() {
        finish();
    }

    /**
     * Does nothing until the labels reply has arrived.
     */
    private void applyLabels() {
        if (labels == null)
            return;
        PreferencesGenderFragment genderF = (PreferencesGenderFragment) fragments.get(0);
        genderF.setGenders(labels.getGender());
    }

    /**
     * The condition holds only for the save key, so a failed labels request just closes the dialog
     * without a message.
     */
    private void handleRequestError(Object reqKey) {
        dismissProgressDialog();
        if (!"request_preferences_labels".equals(reqKey) && "request_preferences_save".equals(reqKey)) {
            ToastUtil.show(getString(R.string.single_product_preferences_save_failed));
        }
    }

    private void requestLabels() {
        showProgressDialog();
        SingleProductAreaClient client = new SingleProductAreaClient(this);
        client.getAdviseLabels(this, "request_preferences_labels");
    }

    /**
     * Gender selections go into likes, which is sent to the server, and into selectedTags, which
     * is stored locally once the save succeeds.
     */
    private void submitPreferences() {
        ArrayList<ChannelGroup> likes = new ArrayList<>();

        PreferencesGenderFragment genderF = (PreferencesGenderFragment) fragments.get(0);
        if (genderF.getSelectedTags() != null) {
            likes.addAll(genderF.getSelectedTags());
        }
        selectedTags.clear();
        selectedTags.addAll(genderF.getSelectedTags());

        // Placeholder entry when nothing is selected
        if (likes.isEmpty()) {
            // The placeholder goes only into the sent list and not into selectedTags, so an empty
            // selection is still saved locally as an empty list.
            ChannelGroup nullTag = new ChannelOption();
            nullTag.setId(-1);
            nullTag.setType(6);
            likes.add(nullTag);
        }
        showProgressDialog();
        SingleProductAreaClient client = new SingleProductAreaClient(this);
        client.setAdviseLabels(likes, this, "request_preferences_save");
    }

    private void goNextOrSubmit() {
        // With the single page, getCount() - 1 is 0, so the first tap on next goes straight to
        // submit.
        if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            submitPreferences();
        }
    }

    @Override
    public void onRequestSuccess(Object data, Object reqKey) {
        // The progress dialog opened for either request is closed before the reply is inspected.
        dismissProgressDialog();
        if ("request_preferences_labels".equals(reqKey)) {
            if (data instanceof AdviseLabelsResponse) {
                labels = ((AdviseLabelsResponse)data).getResponseData();
                applyLabels();
            }
        } else if ("request_preferences_save".equals(reqKey)) {
            for (ChannelOption tag : selectedTags) {
                if (tag != null)
                    tag.setSelected(true);
            }
            // Stores the tags with their selected flags already set by the loop above.
            SettingsUtil.saveLikeLabels(selectedTags);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestError(Object error, Object reqKey) {
        // The handling runs on the UI thread because it closes the dialog and may show a toast.
        runOnUiThread(() -> handleRequestError(reqKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_preferences);

        // Sizes the placeholder view to the status bar height so content under a translucent
        // status bar is not covered.
        if (ScreenUtil.supportsTranslucentStatusBar(this)) {
            View statusBar = findViewById(R.id.status_bar_place_holder);
            int height = getStatusBarHeight();
            statusBar.getLayoutParams().height = height;
            setStatusBarTranslucent(true);
        }

        viewPager = findViewById(R.id.preferences_pager);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_step);

        skipButton.setOnClickListener(v -> closePage());
        nextButton.setOnClickListener(v -> goNextOrSubmit());

        // Fragments are added before the adapter is set, since getCount reads fragments.size().
        fragments.add(new PreferencesGenderFragment());
        pagerAdapter = new PreferencesPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initViews();
        requestLabels();
    }

    /**
     * Reads the activity's fragments list directly, so pages are defined by whatever that list
     * holds.
     */
    class PreferencesPagerAdapter extends FragmentPagerAdapter {

        public PreferencesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager returns the restored fragment instead of calling getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeps the list pointing at the fragment actually shown, so the casts in applyLabels
            // and submitPreferences reach the live instance.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
