/*
 * Builds a bottom overlay for image preview that shows a title, a description, the author's avatar
 * and name, a time, and like and share counts, and fills it from a TopicType. The constructor
 * inflates the layout and looks up every view once, so bindData can be called again on the same
 * instance whenever the shown item changes. Taps on the like and share buttons both go to the
 * single listener passed to setOnClickListener, and the caller tells them apart by the clicked
 * view. The caller adds getRootView to its own hierarchy and toggles it with setVisibility.
 */
package com.draleren.expressnews.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.TopicType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.belvonor.base.widget.TagTextView;
import com.mb.library.ui.widget.CircleImageView;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class ImagePreviewBottomBar {
    private View rootView;
    private View.OnClickListener clickListener;

    private TextView titleView;
    private TagTextView descView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView timeView;
    private TextView likeNumView;
    private ImageView likeView;
    private TextView shareNumView;
    private ImageView shareView;

    private Context context;
    /**
     * Shared Glide options for the avatar: the default avatar drawable stands in while the image
     * loads and when the load fails, and the image is center-cropped into the circle view.
     */
    private RequestOptions requestOptions;
    public ImagePreviewBottomBar(Context context) {
        this.context = context;
        requestOptions = new RequestOptions().
                placeholder(R.drawable.account_avatar)
                .error(R.drawable.account_avatar)
                .priority(Priority.NORMAL)
                .centerCrop();
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so its root layout params are not applied
        // here; the code that attaches getRootView sets them.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.image_preview_layout_bottom_s1, null);

        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        avatarView = rootView.findViewById(R.id.image_avatar);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        timeView = rootView.findViewById(R.id.tv_time);
        likeNumView = rootView.findViewById(R.id.tv_like_num);
        likeView = rootView.findViewById(R.id.image_like);
        shareNumView = rootView.findViewById(R.id.tv_share_num);
        shareView = rootView.findViewById(R.id.btn_share);

        // Each handler forwards only when clickListener is set, so clicks that come before
        // setOnClickListener are dropped.
        likeView.setOnClickListener(this::onLikeClick);
        shareView.setOnClickListener(this::onShareClick);

    }

    private void onLikeClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void onShareClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Null data resets every view to an empty or default state. Data that is non-null but has no
     * dishInfo changes nothing, so the views keep the values from the previous bind.
     */
    public void bindData(TopicType data) {
        if (data == null) {
            titleView.setText("");
            descView.setText("");
            userNameView.setText("");
            avatarView.setImageResource(R.drawable.account_avatar);
            timeView.setText("");
            likeNumView.setText("赞");
            shareNumView.setText("");
            likeView.setImageResource(R.drawable.ic_image_preview_like);

        }else{
            if(data.dishInfo!=null) {
                titleView.setText(data.dishInfo.getName());
                timeView.setText(data.dishInfo.getUseImageBean().getFormattedCreateTime());
                likeNumView.setText("" + data.dishInfo.getUseImageBean().likeNum);

                // Counts above 9999 are shown as "9999+"
                if (data.dishInfo.getUseImageBean().likeNum > 9999) {
                    likeNumView.setText("9999+");
                } else if (data.dishInfo.getUseImageBean().likeNum > 0) {
                    likeNumView.setText("" + data.dishInfo.getUseImageBean().likeNum);
                } else {
                    likeNumView.setText("赞");
                }

                // Shares are capped the same way as likes, except that zero or a negative count
                // shows an empty label instead of a fixed text. For example, 12000 shows "9999+",
                // 37 shows "37" and 0 shows nothing.
                if (data.dishInfo.getUseImageBean().getShareNum() > 9999) {
                    shareNumView.setText("9999+");
                } else if (data.dishInfo.getUseImageBean().getShareNum() > 0) {
                    shareNumView.setText("" + data.dishInfo.getUseImageBean().getShareNum());
                } else {
                    shareNumView.setText("");
                }


                // isCommend chooses the pressed-state like icon when true and the normal icon
                // otherwise, and this is set on every bind.
                if (data.dishInfo.getUseImageBean().isCommend) {
                    likeView.setImageResource(R.drawable.ic_image_preview_like_pre);
                } else {
                    likeView.setImageResource(R.drawable.ic_image_preview_like);
                }
                // An excellent dish gets one tag paired by index with one icon resource in tips
                // and resIds. The tag is shown even when the description text is empty.
                if (data.dishInfo.isExcellent()) {
                    ArrayList<String> tips = new ArrayList<>();
                    tips.add("优质推荐");
                    int[] resIds = new int[1];
                    resIds[0] = R.drawable.ic_dish_label_a;
                    if (!TextUtils.isEmpty(data.dishInfo.getUseImageBean().getText())) {
                        descView.setTextWithTags(data.dishInfo.getUseImageBean().getText(), tips, resIds);
                    } else {
                        descView.setTextWithTags("", tips, resIds);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.dishInfo.getUseImageBean().getText())) {
                        descView.setText(data.dishInfo.getUseImageBean().getText());
                    } else {
                        descView.setText("");
                    }
                }
                // Without a creator, any pending Glide load into the avatar is cleared before the
                // default image is set, so a late result from an earlier bind cannot replace it.
                if (data.dishInfo.getUseImageBean().getCreateUser() != null) {
                    userNameView.setText(data.dishInfo.getUseImageBean().getCreateUser().name);
                    Glide.with(context)
                            .load(data.dishInfo.getUseImageBean().getCreateUser().getAvatar())
                            .apply(requestOptions)
                            .into(avatarView);
                } else {
                    userNameView.setText("");
                    Glide.with(context).clear(avatarView);
                    avatarView.setImageResource(R.drawable.account_avatar);
                }
            }
        }
    }


    public View getRootView() {
        return rootView;
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
