/*
 * Shows the level passed to bind and closes on its close button. The level is kept for
 * getCurrentLevel, which returns 0 before any bind.
 */
package com.draleren.expressnews.user;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.model.share.UserInfo;
import de.com.belvonor.android.R;

/** Congratulates the user on reaching a new level. */
class LevelUpDialog extends Dialog {

    interface OnDismissCallback {
        void onDismiss();
    }

    private final TextView levelText;
    private int currentLevel;

    LevelUpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_level_up);
        levelText = findViewById(R.id.level_text);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    void setOnDismissCallback(OnDismissCallback callback) {
        // This uses the dialog's single dismiss listener, so it replaces any earlier one. It fires
        // on the close button or any other dismissal.
        setOnDismissListener(d -> callback.onDismiss());
    }

    int getCurrentLevel() {
        return currentLevel;
    }

    void bind(UserInfo.LevelUpInfo levelUpInfo) {
        currentLevel = levelUpInfo.currentLevel;
        levelText.setText("恭喜升级到 Lv" + currentLevel);
    }
}
