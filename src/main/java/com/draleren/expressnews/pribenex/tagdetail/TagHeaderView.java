/*
 * Builds a tag detail header from an inflated layout holding a logo, three stat blocks with two
 * divider lines, a follow control, a related button and a horizontal strip of related tags. The
 * constructor stores the context and calls initViews, which looks up every view and then wires the
 * strip through initRecyclerView, so all references exist before any binding call. bindStoreInfo
 * fills the header from a StoreInfo, with Chinese or English labels picked by a settings flag.
 * setTags refills the list handed to the strip's adapter and notifies it, and a tag click either
 * opens the tag's scheme or starts TagDetailActV3 with the tag title.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mb.library.ui.slideback.SlideBackCompatibleRecyclerView;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;
import tag.BrotherTag;

import java.util.ArrayList;

import app.ui.header.BaseHeaderView;

import image.ImageLoader;

import app.route.Navigator;

import app.feed.Scheme;

import store.StoreInfo;

import app.util.DensityUtil;

public class TagHeaderView extends BaseHeaderView {

    private ImageView logoImage;
    private LinearLayout[] statLayouts = new LinearLayout[3];
    private TextView[] statNums = new TextView[3];
    /**
     * Stat index 0, 1 and 2 hold posts, guides and likes; statLines[0] is the divider after the
     * posts block and statLines[1] the one after the guides block.
     */
    private View[] statLines = new View[2];
    protected RelativeLayout followLayout;
    protected ImageView followIcon;
    protected TextView followButton;
    protected LinearLayout relatedLayout;
    private TextView relatedButton;


    private BTagRecyclerAdapter adapter;
    private SlideBackCompatibleRecyclerView tagsRecyclerView;
    /**
     * This same instance is given to the adapter in initRecyclerView, and setTags changes it in
     * place rather than replacing it.
     */
    private ArrayList<BrotherTag> tags = new ArrayList<BrotherTag>();


    public TagHeaderView(Context context) {
        super(context);
        // Set before initViews because inflation and adapter creation there both read context.
        this.context = context;
        initViews();
    }


    /**
     * Positions at or beyond tags.size() are ignored. A tag with a scheme is routed through
     * Navigator; otherwise TagDetailActV3 starts with the title under the "flagtagname" extra.
     */
    private void onTagItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < tags.size()) {
            BrotherTag tag = tags.get(position);
            Scheme scheme = tag.getScheme();

            if (scheme != null) {
                Navigator.openScheme(context, scheme);
            } else {
                Intent intent = new Intent(context, TagDetailActV3.class);
                intent.putExtra("flagtagname", tag.getTitle());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Requires tagsRecyclerView to be looked up already, which is why initViews calls this last;
     * the strip uses a horizontal LinearLayoutManager and a 10dp divider decoration with its edge
     * option turned on.
     */
    protected void initRecyclerView() {
        adapter = new BTagRecyclerAdapter(context, tags);
        tagsRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(((parent, view, position, id) -> {
            onTagItemClick(parent, view, position, id);
        }));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsRecyclerView.setLayoutManager(layoutManager);
        DensityUtil.adjust(tagsRecyclerView);
        DmDividerItemDecoration decoration = new DmDividerItemDecoration(context, DmDividerItemDecoration.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
        decoration.setEdgeEnabled(true);
        tagsRecyclerView.addItemDecoration(decoration);
    }

    /**
     * getLayoutResId can be overridden, but any replacement layout must contain all the ids looked
     * up here, since bindStoreInfo and setTags use most of these views without null checks.
     */
    public void initViews() {
        headerView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        logoImage = ((ImageView) headerView.findViewById(R.id.image_logo));

        statLayouts[0] = ((LinearLayout) headerView.findViewById(R.id.txt0_layout));
        statLayouts[1] = ((LinearLayout) headerView.findViewById(R.id.txt1_layout));
        statLayouts[2] = ((LinearLayout) headerView.findViewById(R.id.txt2_layout));
        statNums[0] = ((TextView) headerView.findViewById(R.id.txt0_num));
        statNums[1] = ((TextView) headerView.findViewById(R.id.txt1_num));
        statNums[2] = ((TextView) headerView.findViewById(R.id.txt2_num));
        statLines[0] = (headerView.findViewById(R.id.line_1));
        statLines[1] = (headerView.findViewById(R.id.line_2));

        followLayout = ((RelativeLayout) headerView.findViewById(R.id.follow_layout));
        followIcon = ((ImageView) headerView.findViewById(R.id.follow_icon));
        followButton = ((TextView) headerView.findViewById(R.id.follow_bt));

        relatedLayout = ((LinearLayout) headerView.findViewById(R.id.related_layout));
        relatedButton = ((TextView) headerView.findViewById(R.id.related_btn));

        tagsRecyclerView = (SlideBackCompatibleRecyclerView) headerView.findViewById(R.id.tags_recycler_view);
        initRecyclerView();
    }

    /**
     * Does nothing when the layout had no tags recycler view.
     */
    public void setSlideBackTouchListener(AdapterCallbacks callbacks) {
        if(tagsRecyclerView != null){
            tagsRecyclerView.setSlideBackCompatibleViewTouchListener(callbacks);
        }
    }

    public int getLayoutResId() {
        return R.layout.tagheaderview_v2_general;
    }


    /**
     * A null StoreInfo leaves the header unchanged. The logo is shown only for a non-empty logo
     * URL, with icon_tag_store passed to ImageLoader alongside it.
     */
    public void bindStoreInfo(StoreInfo tagInfo) {
        if (tagInfo != null) {
            if (logoImage != null) {
                if (!TextUtils.isEmpty(tagInfo.getLogoUrl())) {
                    logoImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(context, R.drawable.icon_tag_store , logoImage, tagInfo.getLogoUrl());
                } else {
                    logoImage.setVisibility(View.GONE);
                }
            }

            // Parallel arrays with one entry per string given to buildStatText: index 0 goes with
            // the count and index 1 with the label, and neither is bold.
            int[] colors = new int[]{R.color.text_color_33, R.color.text_color_99};
            int[] isBolds = new int[]{0, 0};
            // getDimension returns pixels as a float, so the cast drops any fraction.
            int[] textSizes = new int[]{(int) context.getResources().getDimension(R.dimen.sp15), (int) context.getResources().getDimension(R.dimen.sp12)};

            // The selected state, the icon and the button text below all follow getIsLike.
            followLayout.setSelected(tagInfo.getIsLike());

            // A block shows only when its count is positive, and a divider only when its block and
            // a later block both show. Example: posts 5, guides 0, likes 3 shows posts, the first
            // divider and likes, and hides guides and the second divider.
            if (tagInfo.getPostNum() > 0) {
                statLayouts[0].setVisibility(View.VISIBLE);
                if (tagInfo.getGuideNum() > 0 || tagInfo.getLikeNum() > 0) {
                    statLines[0].setVisibility(View.VISIBLE);
                } else {
                    statLines[0].setVisibility(View.GONE);
                }
            } else {
                statLayouts[0].setVisibility(View.GONE);
                statLines[0].setVisibility(View.GONE);
            }
            if (tagInfo.getGuideNum() > 0) {
                statLayouts[1].setVisibility(View.VISIBLE);
                if (tagInfo.getLikeNum() > 0) {
                    statLines[1].setVisibility(View.VISIBLE);
                } else {
                    statLines[1].setVisibility(View.GONE);
                }
            } else {
                statLayouts[1].setVisibility(View.GONE);
                statLines[1].setVisibility(View.GONE);
            }
            if (tagInfo.getLikeNum() > 0) {
                statLayouts[2].setVisibility(View.VISIBLE);
            } else {
                statLayouts[2].setVisibility(View.GONE);
            }

            // Both branches fill the same views and differ only in label text; the stat texts are
            // set even for blocks hidden above.
            boolean isChinese = SettingsUtil.isComNewsChEnabled();
            if (isChinese) {
                CharSequence string = buildStatText(new String[]{tagInfo.getPostNum() + "", "晒货"}, colors, isBolds, textSizes);
                statNums[0].setText(string);
                string = buildStatText(new String[]{tagInfo.getGuideNum() + "", "文章"}, colors, isBolds, textSizes);
                statNums[1].setText(string);
                string = buildStatText(new String[]{tagInfo.getLikeNum() + "", "关注"}, colors, isBolds, textSizes);
                statNums[2].setText(string);

                if (tagInfo.getIsLike()) {
                    followButton.setText("已关注");
                    followIcon.setImageResource(R.drawable.follow_plus_write_pressed);
                } else {
                    followButton.setText("关注");
                    followIcon.setImageResource(R.drawable.follow_plus_write);
                }
                relatedButton.setText("相关折扣");
            } else {
                CharSequence string = buildStatText(new String[]{tagInfo.getPostNum() + "", "posts"}, colors, isBolds, textSizes);
                statNums[0].setText(string);
                string = buildStatText(new String[]{tagInfo.getGuideNum() + "", "guides"}, colors, isBolds, textSizes);
                statNums[1].setText(string);
                string = buildStatText(new String[]{tagInfo.getLikeNum() + "", "likes"}, colors, isBolds, textSizes);
                statNums[2].setText(string);

                if (tagInfo.getIsLike()) {
                    followButton.setText("Followed");
                    followIcon.setImageResource(R.drawable.follow_plus_write_pressed);
                } else {
                    followButton.setText("Follow");
                    followIcon.setImageResource(R.drawable.follow_plus_write);
                }
                relatedButton.setText("Related Deals");
            }

        }
    }


    /**
     * Null or empty data only hides the strip, leaving the previous tags in the list and the
     * adapter untouched.
     */
    public void setTags(ArrayList<BrotherTag> data) {
        if (data != null && data.size() > 0) {
            tagsRecyclerView.setVisibility(View.VISIBLE);
            tags.clear();
            tags.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            tagsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the follow area so callers can attach its click handling, as this class sets no
     * listener on it.
     */
    public View getFollowLayout() {
        return followLayout;
    }
}
