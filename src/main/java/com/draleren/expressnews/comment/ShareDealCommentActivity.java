package com.draleren.expressnews.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Comment.DealAndCommentDataBean;
import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import de.com.belvonor.android.R;

import model.Comment;
import toast.ToastUtil;
import util.DealCommentHolder;

/**
 * Shares one comment of a deal as an image: a card with the deal's title and the comment is shown,
 * and the share button sends a picture of the card. The comment list posts the deal and comment to
 * DealCommentHolder before it starts this screen.
 */
public class ShareDealCommentActivity extends BaseSimpleAppCompatAct {

    private View shareCard;

    private DealAndCommentDataBean retainedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DealAndCommentDataBean data = (DealAndCommentDataBean) getLastCustomNonConfigurationInstance();
        if (data == null) {
            data = DealCommentHolder.getInstance().take();
        }
        retainedData = data;
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_share_deal_comment);
        shareCard = findViewById(R.id.share_card);
        ((TextView) findViewById(R.id.text_deal_title)).setText(data.getMDealDetailBase().title);
        Comment comment = data.getMCommentView();
        ((TextView) findViewById(R.id.text_comment_user)).setText(comment.author != null ? comment.author.name : "");
        // A comment deleted since the list loaded is shared as deleted, not with its old text.
        ((TextView) findViewById(R.id.text_comment_msg)).setText("user_trash".equals(comment.state)
                ? getString(R.string.dm_comment_user_deleted) : comment.msg);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> shareCardImage());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return retainedData;
    }

    /** Draws the card into a picture, stores it in the gallery and offers it to the share targets. */
    private void shareCardImage() {
        Bitmap bitmap = Bitmap.createBitmap(shareCard.getWidth(), shareCard.getHeight(), Bitmap.Config.ARGB_8888);
        shareCard.draw(new Canvas(bitmap));
        String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "comment", null);
        if (TextUtils.isEmpty(uri)) {
            ToastUtil.show("分享失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getString(R.string.dm_share_comment)));
    }
}
