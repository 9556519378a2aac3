/*
 * Screen for editing a post's description and choosing which of its images are checked. onCreate
 * reads the GaldaTixItem passed as "post_info" and then builds the views. The images appear in a
 * horizontal RecyclerView through EditPostImgAdapter, which also holds the checked set. If the
 * item has no images, they are fetched by the item's id, and the reply refills the adapter. Saving
 * writes the description and the checked images back into the same item and returns it with
 * RESULT_OK, while back just finishes.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.post.PostDetailResponse;
import app.galdatix.GaldaTixApi;
import app.util.ScreenUtil;
import app.util.WindowUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImageItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageUrlUtil;

/**
 * 帖子的编辑，晒货的编辑
 */
public class EditPostActivity extends BaseListAppCompatAct {

    private ImageView backButton;
    private TextView titleText;
    private String contentId;
    private GaldaTixItem postInfo;

    /**
     * Starts out as the item's checked images. Their URLs are reformatted in initView before they
     * become the adapter's checked set.
     */
    private List<PribeNexImageItem> imgs = new ArrayList<>();
    //图片列表
    private ArrayList<PribeNexImage> images = new ArrayList<>();
    private TextView doneButton;
    private RecyclerView imgRecycler;

    private TextView imgTagText;
    private TextView imgHintText;
    private TextView textTagText;
    private TextView textHintText;
    private EditText descEdit;
    private EditPostImgAdapter imgAdapter;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The result is RESULT_OK even when no item was passed in. In that case the intent simply
     * carries no "post_info".
     */
    private void onSaveClick(View view) {
        Intent intent = new Intent();
        if (postInfo != null) {
            postInfo.setDescription(descEdit.getText().toString());
            postInfo.setImgs(imgAdapter.getCheckedImgs());
            intent.putExtra("post_info", postInfo);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void loadData(int refreshDirection) {
        // contentId is set only in initView, when the item carries no images, so otherwise this
        // does nothing. The reply arrives in onRequestComplete.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        GaldaTixApi api = new GaldaTixApi(this);
        api.postEditorInfo(contentId, null, this, null);
    }

    @Override
    public void onRequestComplete(Object result, Object tag) {
        if (result instanceof PostDetailResponse) {
            PostDetailResponse response = (PostDetailResponse) result;
            if (response.getResponseData() != null
                    && response.getResponseData().getPost() != null) {
                PribeNex show = response.getResponseData().getPost();
                images = show.getImages();
                // An empty or missing list leaves the adapter as it was, even though the images
                // field is still reassigned.
                if (images != null && images.size() > 0) {
                    imgAdapter.setImages(images);
                    imgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.goods_back);
        backButton.setOnClickListener(view -> {
            onBackClick(view);
        });

        titleText = (TextView) findViewById(R.id.goods_title);
        doneButton = (TextView) findViewById(R.id.goods_done);
        doneButton.setOnClickListener(view -> {
            onSaveClick(view);
        });

        imgTagText = (TextView) findViewById(R.id.post_img_tag);
        imgHintText = (TextView) findViewById(R.id.post_img_text);
        imgRecycler = (RecyclerView) findViewById(R.id.post_img_recyclerView);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgRecycler.setLayoutManager(lm);

        textTagText = (TextView) findViewById(R.id.post_text_tag);
        textHintText = (TextView) findViewById(R.id.post_text_text);
        descEdit = (EditText) findViewById(R.id.post_text);

        // The settings flag chooses between the Chinese and the English labels.
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            titleText.setText("编辑晒货");

            imgTagText.setText("晒货图片");
            imgHintText.setText("被勾选的图片将会出现在文章详情中");

            textTagText.setText("编辑晒货文字");
            textHintText.setText("编辑文字只会改变插入到详情中的晒货");
            descEdit.setHint("请输入晒货描述");
        } else {
            titleText.setText("Edit Post");

            imgTagText.setText("Post Pictures");
            imgHintText.setText("Selected pictures will appear in the details of the article");

            textTagText.setText("Edit Text");
            textHintText.setText("Editing text will only change the amount of tanning inserted into the details");
            descEdit.setHint("Enter a description");
        }

        if (postInfo != null) {
            images = postInfo.getImages();

            // With no images on the item, the post is requested from the server by its id. The
            // adapter below starts with this empty or null list.
            if (images == null || images.size() == 0) {
                contentId = postInfo.getId();
                loadData(0);
            }

            imgs = postInfo.getImgs();

            if (!TextUtils.isEmpty(postInfo.getDescription())) {
                descEdit.setText(postInfo.getDescription());
                Editable editable = descEdit.getText();
                // This moves the cursor to the end of the prefilled description.
                Selection.setSelection(editable, editable.length());
            }

            if (imgs != null) {
                for (PribeNexImageItem item : imgs) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        item.setUrl(ImageUrlUtil.formatUrl(item.getUrl(), true));
                    }
                }
            }
        }

        // The adapter is built even without an item, in which case it starts with empty lists.
        imgAdapter = new EditPostImgAdapter(this, images);
        imgAdapter.setCheckedImgs(imgs);
        imgRecycler.setAdapter(imgAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_post_layout);

        if (ScreenUtil.isImmersiveSupported(this)) {
            WindowUtils.setTransparentStatusBar(this);
            View titleBar = findViewById(R.id.title_bar);
            titleBar.getLayoutParams().height = statusBarHeight()
                    + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, statusBarHeight(), 0, 0);
            setStatusBarDarkText(true);
        }

        // The item must be read before initView, which builds everything from it.
        if (getIntent().hasExtra("post_info")) {
            postInfo = (GaldaTixItem) getIntent().getSerializableExtra("post_info");
        }
        initView();
    }
}
