/*
 * Fills the header block of a lawyer introduction from a LawyerProfile: the member's name,
 * expertise tags, one head picture and the years of practice. initViews looks up every child view
 * from rootView in the constructor, and setLawyerInfo depends on those fields being set. The
 * picture view reports page changes through a listener, which updates the position indicator.
 */
package com.draleren.expressnews.local.lawyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.ImageGroup;
import com.draleren.expressnews.local.venue.BizHeaderPicView;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import me.next.tagview.BelvonorTagView;

import profile.LawyerProfile;

import common.BaseVenueView;

public class LawyerIntroductionHeaderView extends BaseVenueView {

    private TextView venueNameText;
    private BizHeaderPicView picView;
    private TextView indicatorText;
    private BelvonorTagView<String> tagView;

    private View tagsLayout;
    private TextView jobYearText;

    LawyerIntroductionHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        venueNameText = rootView.findViewById(R.id.venue_store_name);
        picView = rootView.findViewById(R.id.pager);
        picView.setStretchModel(0);
        picView.setCanClick(false);
        picView.setOnPicStatusChange(new BizHeaderPicView.OnPicStatusChangeListener() {
            @Override
            public void onPicSelected(int position) {
            }

            @Override
            public void onPicChanged(int position, int totalPic) {
                updateIndicator(position, totalPic);
            }
        });
        indicatorText = rootView.findViewById(R.id.txt_indicator_num);
        tagView = rootView.findViewById(R.id.tagview_feature);
        // Android's setOnClickListener marks a view clickable even when given null, so taps on the
        // content area are taken here and do nothing.
        rootView.findViewById(R.id.layout_content).setOnClickListener(null);

        tagsLayout = rootView.findViewById(R.id.layout_tags);
        jobYearText = rootView.findViewById(R.id.text_job_year);
    }

    /**
     * Shows the 1-based position over the total: position 0 of 3 gives "1/3" and is visible, while
     * a single picture (total 1) sets "1/1" but hides it.
     */
    private void updateIndicator(int position, int total) {
        indicatorText.setText(String.format("%s/%s", String.valueOf(position + 1), String.valueOf(total)));
        indicatorText.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setLawyerInfo(LawyerProfile topicType) {
        // The header needs the profile plus both businessInfo and memberInfo; if any is missing,
        // content visibility is switched off and no view is updated.
        if (topicType == null || topicType.businessInfo == null || topicType.memberInfo == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        venueNameText.setText(topicType.memberInfo.name);

        if (topicType.memberInfo.expertiseList == null || topicType.memberInfo.expertiseList.size() <= 0) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            // The bind listener is set before setTags so the tag views bound there get their text
            // through setTagText, which casts each view to TextView.
            tagView.setOnBindViewDataListener((view, data) -> setTagText(view, data));
            tagView.setTags(topicType.memberInfo.expertiseList);
        }

        ArrayList<HeadImage> headImages = new ArrayList<>();
        // The profile carries one image URL, so it is wrapped as a one-item list holding an
        // ImageGroup (a HeadImage) and passed to the picture view with businessInfo.
        HeadImage headImage = new ImageGroup();
        headImage.setImageUrl(topicType.memberInfo.image);
        headImages.add(headImage);
        picView.setPicData(headImages, topicType.businessInfo);

        jobYearText.setText(String.format("执业%s年", "" + topicType.memberInfo.careerAge));
    }

    private static void setTagText(View view, String data) {
        TextView textView = (TextView) view;
        textView.setText(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_introduction_header;
    }

    @Override
    public void onClick(View view) {
    }
}
