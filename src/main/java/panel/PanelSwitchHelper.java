package panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the area under a text input between the keyboard and panels (emotions, quick comments
 * ...): trigger i opens panel i in the keyboard's place, a second tap brings the keyboard back; a tap
 * on the content view or the input closes the panels.
 */
public class PanelSwitchHelper {
    private final Activity activity;
    private final InputMethodManager inputMethodManager;
    private View[] triggers = new View[0];
    private View[] panels = new View[0];
    private EditText editText;
    private boolean keyboardShown;
    private int shownPanel = -1;

    private PanelSwitchHelper(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** root is the view the input and panels belong to. */
    public static PanelSwitchHelper with(Activity activity, View root) {
        return new PanelSwitchHelper(activity);
    }

    public PanelSwitchHelper bindTriggers(View... triggers) {
        this.triggers = triggers;
        for (int i = 0; i < triggers.length; i++) {
            final int index = i;
            triggers[i].setOnClickListener(v -> onTriggerClick(index));
        }
        return this;
    }

    public PanelSwitchHelper bindContentView(View contentView) {
        contentView.setOnTouchListener((v, event) -> {
            hidePanels();
            return false;
        });
        return this;
    }

    public PanelSwitchHelper bindEditText(EditText editText) {
        this.editText = editText;
        editText.setOnClickListener(v -> showKeyboard());
        return this;
    }

    public PanelSwitchHelper bindPanels(View... panels) {
        this.panels = panels;
        hidePanels();
        return this;
    }

    /** The input view tells whether the keyboard is up, so a trigger knows to put it away first. */
    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    /** Closes the panels and clears the triggers' selected state. */
    public void reset() {
        hidePanels();
    }

    public boolean isEmotionPanelShown() {
        return shownPanel == 0;
    }

    public boolean isQuickCommentPanelShown() {
        return shownPanel == 1;
    }

    public boolean isReportErrorPanelShown() {
        return shownPanel == 2;
    }

    private void onTriggerClick(int index) {
        if (shownPanel == index) {
            showKeyboard();
            return;
        }
        if (keyboardShown && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            keyboardShown = false;
        }
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < triggers.length; i++) {
            triggers[i].setSelected(i == index);
        }
        shownPanel = index;
    }

    private void showKeyboard() {
        hidePanels();
        if (editText != null && !activity.isFinishing()) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
            keyboardShown = true;
        }
    }

    private void hidePanels() {
        for (View panel : panels) {
            panel.setVisibility(View.GONE);
        }
        for (View trigger : triggers) {
            trigger.setSelected(false);
        }
        shownPanel = -1;
    }
}
