package com.draleren.expressnews.more.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import api.ApiUrls;
import toast.ToastUtil;

/**
 * The debug screen (shown on the "more" screen once debug support is on): the API environment,
 * a custom API address for the custom one, and the way to the display settings
 * (SysConfigManagerActivity). The app reads the environment and address when it starts.
 */
public class DebugModeActivity extends SlideBackAppCompatActivity {

    private RadioGroup envGroup;
    private EditText customUrlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mode);
        initPage(0);
    }

    @Override
    protected void setTitleBarStyle() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
        titleBar.setCenterText("Debug");
    }

    @Override
    protected void initViews() {
        envGroup = findViewById(R.id.debug_env_group);
        ApiUrls.EnvMode current = SettingsUtil.getEnvMode(this);
        for (ApiUrls.EnvMode mode : ApiUrls.EnvMode.values()) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(mode);
            button.setText(TextUtils.isEmpty(mode.getHost()) ? mode.name() : mode.name() + "  " + mode.getHost());
            envGroup.addView(button);
            button.setChecked(mode == current);
        }
        customUrlInput = findViewById(R.id.debug_custom_url);
        customUrlInput.setText(SettingsUtil.getCustomModeUrl(this));
        findViewById(R.id.debug_save).setOnClickListener(this::onSaveClick);
        findViewById(R.id.debug_sys_config).setOnClickListener(this::onSysConfigClick);
    }

    /** Stores the chosen environment and the custom address (empty: the environment's own host). */
    private void onSaveClick(View v) {
        View checked = envGroup.findViewById(envGroup.getCheckedRadioButtonId());
        if (checked != null) {
            SettingsUtil.setEnvMode(this, (ApiUrls.EnvMode) checked.getTag());
        }
        SettingsUtil.setCustomModeUrl(this, customUrlInput.getText().toString().trim());
        ToastUtil.show("已保存，重启应用后生效");
    }

    private void onSysConfigClick(View v) {
        startActivity(new Intent(this, SysConfigManagerActivity.class));
    }
}
