package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An EditTextWithDeleteButton whose delete button, besides clearing the text, tells a listener
 * (e.g. to put the focus back and show the keyboard).
 */
public class EditTextWithDeleteButtonExt extends EditTextWithDeleteButton {

    public EditTextWithDeleteButtonExt(Context context) {
        this(context, null);
    }

    public EditTextWithDeleteButtonExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener hears a tap on the delete button after the text has been cleared. */
    public void setOnDeleteClickListener(View.OnClickListener listener) {
        getClearTextButton().setOnClickListener(v -> {
            getEditText().setText("");
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
