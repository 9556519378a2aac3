package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * First step of adding goods (to a post's tips, a disclosure or an article): the user gives the
 * goods' web link, which opens in StoreWebViewActivity with every extra this page was started
 * with (actionFrom, spIds, mArticleProduct, mChoseImgUrls, originalimages, ...). The goods picked
 * there come back through this page to its caller, unchanged.
 */
public class AddGoodsActivity extends SlideBackAppCompatActivity {

    private static final int REQUEST_STORE_PAGE = 1;

    private EditText linkEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        linkEdit = findViewById(R.id.add_goods_link);
        findViewById(R.id.add_goods_next).setOnClickListener(v -> openStorePage());
        findViewById(R.id.add_goods_cancel).setOnClickListener(v -> finish());
    }

    /** The typed text as a web link, or null when it is none. */
    static String toGoodsLink(String text) {
        if (text == null) {
            return null;
        }
        String link = text.trim();
        return !link.isEmpty() && Patterns.WEB_URL.matcher(link).matches() ? link : null;
    }

    private void openStorePage() {
        String link = toGoodsLink(linkEdit.getText().toString());
        if (TextUtils.isEmpty(link)) {
            ToastUtil.show(getString(R.string.add_goods_invalid_link));
            return;
        }
        Intent intent = new Intent(this, StoreWebViewActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("url", link);
        startActivityForResult(intent, REQUEST_STORE_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STORE_PAGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
