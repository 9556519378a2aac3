/*
 * Shows one switch for hot push notifications. Its state is read from SettingsUtil when the screen
 * opens and saved on each change, and the back view closes the screen.
 */
package com.draleren.expressnews.more.set;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;

/** The hot push setting: whether the editors' hot pushes (热门推送) are shown as notifications. */
public class HotPushSetActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_push_set);
        findViewById(R.id.hot_push_back).setOnClickListener(v -> finish());
        CompoundButton hotPushSwitch = findViewById(R.id.hot_push_switch);
        hotPushSwitch.setChecked(SettingsUtil.isHotPush(this));
        // The listener is attached after setChecked, so showing the stored value does not write it
        // back.
        hotPushSwitch.setOnCheckedChangeListener((button, checked) -> SettingsUtil.setHotPush(this, checked));
    }
}
