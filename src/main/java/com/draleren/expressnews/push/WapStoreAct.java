package com.draleren.expressnews.push;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.web.WebViewActivity;

/**
 * The in-app store page (orders, rewards mall). It shows the page given as the "url" extra, or the
 * rewards mall when none is given.
 */
public class WapStoreAct extends WebViewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", SettingsUtil.getRedeemMallUrl(this));
        }
        super.onCreate(savedInstanceState);
    }
}
