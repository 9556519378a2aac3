/*
 * Language picker with two rows. A tap writes the two stored flags as opposites, redraws the check
 * marks and title, then sends a local broadcast so other screens can react. updateLangArrows reads
 * the flags back and applies the matching text set. Message handling and data loading are left
 * empty.
 */
package com.draleren.expressnews.more.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mb.library.ui.widget.TopTitleView;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;

import de.com.belvonor.android.R;

public class SetLanguageActivity extends PribeNexBaseActivity
{
    private LinearLayout settingLayout;
    private LinearLayout enLayout;
    private ImageView chArrow;
    private ImageView enArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_set_language_layout);

        initUi(0);
    }

    @Override
    protected void initTitleBar() {
        topTitleView.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
    
    /**
     * Uses LocalBroadcastManager, so only receivers registered inside this app get the
     * language-change action.
     */
    private void sendLangChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.belvonor.action.change.lang");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void loadData(int type) {

    }

    @Override
    protected void applyChineseTexts() {
        // Title updates are skipped when topTitleView is null.
        TopTitleView v = this.topTitleView;
        if (v != null) v.setCenterText(R.string.belvonor_title_set_lang);
    }

    @Override
    protected void applyEnglishTexts() {
        TopTitleView v = this.topTitleView;
        if (v != null) v.setCenterText(R.string.en_belvonor_title_set_lang);
    }

    /**
     * The two checks are independent. If both flags are set, the English block runs last and wins;
     * if neither is set, the arrows keep their layout state and the title is left unchanged.
     */
    private void updateLangArrows() {
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            chArrow.setVisibility(View.VISIBLE);
            enArrow.setVisibility(View.GONE);
            applyChineseTexts();
        }

        if (SettingsUtil.isComNewsEnEnabled(this)) {
            chArrow.setVisibility(View.GONE);
            enArrow.setVisibility(View.VISIBLE);
            applyEnglishTexts();
        }
    }

    @Override
    protected void initViews() {
        settingLayout = (LinearLayout) findViewById(R.id.more_setting_layout);
        enLayout = (LinearLayout) findViewById(R.id.more_en_layout);
        settingLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);

        chArrow = (ImageView) findViewById(R.id.more_ch_manage_arrow);
        enArrow = (ImageView) findViewById(R.id.more_en_manage_arrow);
        // Draws the current selection as soon as the views are bound.
        updateLangArrows();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_setting_layout) {
            // The two keys are always written as a pair with opposite values, so exactly one
            // language is marked after a tap.
            SettingsUtil.setAppBoolean(this, true, "COM.USA.NEWS.CH");
            SettingsUtil.setAppBoolean(this, false, "COM.USA.NEWS.EN");
        } else if (id == R.id.more_en_layout) {
            SettingsUtil.setAppBoolean(this, false, "COM.USA.NEWS.CH");
            SettingsUtil.setAppBoolean(this, true, "COM.USA.NEWS.EN");
        }

        // Runs for either row, so the screen and the broadcast reflect the flags that were just
        // written.
        updateLangArrows();
        sendLangChangedBroadcast();
    }
}
