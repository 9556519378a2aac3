/*
 * Shows a dialog for an avatar frame. show loads the user's avatar and the frame image into their
 * views, picks the title and button text by whether the frame's wear status is "worn", and then
 * opens the dialog. The wear button closes the dialog and, only for a frame not yet worn, hands
 * the frame's id to the listener given to setOnBtnClickListener.
 */
package com.draleren.expressnews.user;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draleren.expressnews.dataengine.user.model.AvatarFrame;

import app.model.share.UserInfo;
import de.com.belvonor.android.R;

/** Offers the avatar frame the user has won: the frame over the avatar and a button to wear it. */
class AvatarFrameDialog extends Dialog {

    interface OnBtnClickListener {
        void onBtnClick(String avatarFrameId);
    }

    private final ImageView avatarImage;
    private final ImageView frameImage;
    private final TextView titleText;
    private final Button wearButton;
    /**
     * The listener is read when the button is tapped, so it may be set before or after show. When
     * it is null, a tap only closes the dialog.
     */
    private OnBtnClickListener listener;

    AvatarFrameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_avatar_frame);
        avatarImage = findViewById(R.id.avatar);
        frameImage = findViewById(R.id.frame);
        titleText = findViewById(R.id.title);
        wearButton = findViewById(R.id.btn_wear);
    }

    void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    void show(AvatarFrame avatarFrame, UserInfo user) {
        // Without an avatar URL the avatar view keeps whatever it already shows.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            Glide.with(getContext()).load(user.avatar).into(avatarImage);
        }
        Glide.with(getContext()).load(avatarFrame.getImgUrl()).into(frameImage);
        boolean worn = TextUtils.equals(avatarFrame.getWearStatus(), "worn");
        titleText.setText(worn ? "已佩戴头像框" : "获得新头像框");
        wearButton.setText(worn ? "知道了" : "佩戴");
        wearButton.setOnClickListener(v -> {
            dismiss();
            if (!worn && listener != null) {
                listener.onBtnClick(avatarFrame.getId());
            }
        });
        show();
    }
}
