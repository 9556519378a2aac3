/*
 * Holds one message row's views and fills them from a GaldaTixItem. bind, which
 * LawyerMessageAdapter uses, shows a square cover, title, view count and author. bindWithPosition
 * uses a wide cover and sets side padding by position in a row of count items, without the view
 * count. Both hide the row for a null item.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.widget.user.view.AvatarWidget;

import app.model.share.UserInfo;

import app.util.DensityUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

public class LawyerMessageHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView guideImage;
    public TextView viewCountView;
    public AvatarWidget avatarView;
    public TextView nameView;
    public View contentLayout;

    /**
     * Views are looked up once here, so each bind only sets content.
     */
    LawyerMessageHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        guideImage = itemView.findViewById(de.com.belvonor.android.R.id.guide_img);
        avatarView = itemView.findViewById(de.com.belvonor.android.R.id.user_icon);
        nameView = itemView.findViewById(de.com.belvonor.android.R.id.name);
        viewCountView = itemView.findViewById(de.com.belvonor.android.R.id.item_viewed);
        contentLayout = itemView.findViewById(de.com.belvonor.android.R.id.layout_content);
    }

    /**
     * Padding example, with dp_5 as the pixel size of 5dp: the first item gets 15dp left and 5dp
     * right, the last gets 5dp left and 15dp right, and the others get 5dp on both sides, all with
     * 10dp at the bottom. With count 1, the single item takes the first-item branch.
     */
    public void bindWithPosition(Context context, GaldaTixItem item, int position, int count) {
        if (item == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        int dp_5 = DensityUtil.dp2px(5.0F);

        // 对齐布局但是这样会不对称，非第一个和非最后一个是要用padding设置成对称的
        if (position == 0) {
            contentLayout.setPadding(dp_5 * 3, 0, dp_5, dp_5 * 2);
        } else if (position == count - 1) {
            contentLayout.setPadding(dp_5, 0, dp_5 * 3, dp_5 * 2);
        } else {
            contentLayout.setPadding(dp_5, 0, dp_5, dp_5 * 2);
        }

        // The cover URL stays empty when there is no image. Only a non-empty URL is resized to 640
        // by 320 with cropping, and either way it is loaded with deal_placeholder as the
        // placeholder drawable.
        PribeNexImage image = item.image;
        String coverImgUrl = "";
        if (image != null) {
            coverImgUrl = image.getUrl();
        }

        if (!TextUtils.isEmpty(coverImgUrl)) {
            coverImgUrl = ImageUrlUtil.resize(coverImgUrl, 640, 320, ImageUrlUtil.MODE_CROP);
        }

        ImageLoader.load(context, de.com.belvonor.android.R.drawable.deal_placeholder, guideImage, coverImgUrl);
        titleView.setText(item.title);

        UserInfo user = item.getAuthor();
        avatarView.setUser(user);

        // A null author leaves the name empty, and the avatar widget receives the null user as it
        // is.
        String userName = user != null ? user.getName() : "";
        nameView.setText(userName);
    }

    /**
     * Follows the same steps as bindWithPosition without padding, uses a 320 by 320 crop, and also
     * shows the view count.
     */
    public void bind(Context context, GaldaTixItem item) {
        if (item == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        PribeNexImage image = item.image;
        String coverImgUrl = "";
        if (image != null) {
            coverImgUrl = image.getUrl();
        }

        if (!TextUtils.isEmpty(coverImgUrl)) {
            coverImgUrl = ImageUrlUtil.resize(coverImgUrl, 320, 320, ImageUrlUtil.MODE_CROP);
        }

        ImageLoader.load(context, de.com.belvonor.android.R.drawable.deal_placeholder, guideImage, coverImgUrl);
        titleView.setText(item.title);

        // The view count is shown as its plain decimal number.
        viewCountView.setText(String.valueOf(item.getViewNum()));

        UserInfo user = item.getAuthor();
        avatarView.setUser(user);

        String userName = user != null ? user.getName() : "";
        nameView.setText(userName);
    }
}
