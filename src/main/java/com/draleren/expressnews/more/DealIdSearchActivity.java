/*
 * Lets the user type a deal ID and open that deal's detail page. onCreate wires the cancel and
 * clear buttons and puts focus in the input. Pressing Enter runs onSearchKey, which checks the
 * text and hands it to Navigator together with a bundle carrying a "published" status.
 */
package com.draleren.expressnews.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import de.com.belvonor.android.R;

import toast.ToastUtil;
import app.util.ScreenUtil;

import app.route.Navigator;

public class DealIdSearchActivity extends BaseSimpleAppCompatAct {

    private EditText keywordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_id_search);
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            setImmersiveStatusBar(true);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.btn_clear).setOnClickListener(v -> clearSearchText(v));

        keywordInput = findViewById(R.id.edit_search_key_word);

        keywordInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        keywordInput.setFocusable(true);

        keywordInput.setFocusableInTouchMode(true);
        keywordInput.requestFocus();

    }

    private boolean onSearchKey(View v,int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter sends a down event and then an up event, so acting only on ACTION_UP opens the
            // page once per key press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String keyword = keywordInput.getEditableText().toString();
                // Empty input shows a prompt toast and returns false, so the key event is not
                // consumed and nothing opens.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show("请输入折扣id");
                    return false;
                }
                Bundle bundle = new Bundle();
                // The detail page gets the raw typed text as the deal ID, plus this fixed status
                // extra.
                bundle.putString("status", "published");
                Navigator.openDealDetail(this, keyword, bundle);
                return true;
            }

        }
        return false;
    }

    private void clearSearchText(View view) {
        if (keywordInput != null) {
            keywordInput.setText("");
        }
    }

    private void onCancelClick(View v) {
        finish();
    }
}
