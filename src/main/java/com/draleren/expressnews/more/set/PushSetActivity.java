/*
 * Shows the @-mention push switch, saved through SettingsUtil on each change, and a row that opens
 * HotPushSetActivity; setup runs through initPage(0) once the layout is set.
 */
package com.draleren.expressnews.more.set;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;

/** Push settings from the settings screen: notifications when someone @-mentions the user, and the hot push setting. */
public class PushSetActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);
        initPage(0);
    }

    @Override
    protected void setTitleBarStyle() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
        titleBar.setCenterText(R.string.settings_web_push_title);
    }

    @Override
    protected void initViews() {
        CompoundButton atPushSwitch = findViewById(R.id.push_set_at_switch);
        atPushSwitch.setChecked(SettingsUtil.isAtPushEnabled(this));
        // Attached after setChecked, so the initial value is not written back; this setter takes
        // no Context, unlike the getter.
        atPushSwitch.setOnCheckedChangeListener((button, checked) -> SettingsUtil.setAtPushEnabled(checked));
        // Hot push is set on its own screen, not here.
        findViewById(R.id.push_set_hot_layout).setOnClickListener(v -> startActivity(new Intent(this, HotPushSetActivity.class)));
    }
}
