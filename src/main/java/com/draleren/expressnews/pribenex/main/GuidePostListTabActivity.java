/*
 * Shows one tab per UgcTag passed in through start, and each tab is a PribeNexGridFragment built
 * from that tag's title. The tag list travels as a serializable intent extra and is read back in
 * onCreate. It then feeds a FragmentStatePagerAdapter, and the TabLayout takes its tab titles from
 * that adapter.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.pribenex.tagdetail.PribeNexGridFragment;
import com.google.android.material.tabs.TabLayout;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import app.feed.UgcTag;
import de.com.belvonor.android.R;

/** The posts of the home feed's "bask strategy" tags: one tab per tag, each listing the posts of that tag. */
public class GuidePostListTabActivity extends SlideBackAppCompatActivity {
    private static final String EXTRA_TAGS = "tags";

    /**
     * The list goes in as a Serializable extra, so every UgcTag in it must be serializable too.
     */
    public static void start(Context context, ArrayList<UgcTag> tags) {
        Intent intent = new Intent(context, GuidePostListTabActivity.class);
        intent.putExtra(EXTRA_TAGS, tags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_post_list_tab);
        @SuppressWarnings("unchecked")
        ArrayList<UgcTag> tags = (ArrayList<UgcTag>) getIntent().getSerializableExtra(EXTRA_TAGS);
        // A missing extra gives an empty list, so the pager shows no tabs instead of failing.
        final ArrayList<UgcTag> pages = tags != null ? tags : new ArrayList<>();
        // The language setting is read once, so a change made while this screen is open shows only
        // after it is recreated.
        final boolean chinese = SettingsUtil.isComNewsChEnabledForContext(this);
        ViewPager pager = findViewById(R.id.view_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible tab resumed; the other
        // fragments the adapter holds stay started.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page is built from title, even when its tab shows titleCn.
                return PribeNexGridFragment.newInstance(pages.get(position).title, false);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                UgcTag tag = pages.get(position);
                // The Chinese title is used only when the setting is on and titleCn is not null,
                // so an empty titleCn still replaces title.
                return chinese && tag.titleCn != null ? tag.titleCn : tag.title;
            }
        });
        TabLayout tabs = findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tabs.setupWithViewPager(pager);
    }
}
