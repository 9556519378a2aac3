/*
 * Puts a text field and a clear icon side by side, with the field taking all width the icon
 * leaves. A text watcher and a focus listener both call updateClearButton, so the icon appears
 * only while the field is focused and holds text. Tapping the icon empties the field, which fires
 * the watcher and hides the icon again. Watchers added through the row and focus requested on the
 * row are all passed on to the inner field.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A text field with a clear button on its right: the button shows while the field has focus and
 * holds text, and a tap on it empties the field.
 */
public class EditTextWithDeleteButton extends LinearLayout {

    /** TextWatcher whose three calls do nothing until overridden. */
    public abstract static class TextChangeWatcher implements TextWatcher {
        /**
         * The empty bodies let a subclass override only the call it needs, as the constructor
         * below and the e-mail field do with afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Adds nothing to TextChangeWatcher; the two classes below are the same.
     */
    public abstract static class SimpleTextWatcher extends TextChangeWatcher {
    }

    public abstract static class TextChangeListener extends TextChangeWatcher {
    }

    public abstract static class OnTextChangedListener extends TextChangeWatcher {
    }

    private final EditText editText;
    private final ImageView clearButton;

    public EditTextWithDeleteButton(Context context) {
        this(context, null);
    }

    public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The field is built from the row's own attributes so XML text, hint and input settings
        // reach it; its id is cleared because those attributes also carry the row's id.
        editText = new EditText(context, attrs);
        editText.setId(View.NO_ID);
        // Removing the default background drops the field's own underline.
        editText.setBackground(null);
        // Width 0 with weight 1 makes the field fill whatever space the clear icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at start because the field begins empty and unfocused.
        clearButton.setVisibility(GONE);
        // Setting empty text fires afterTextChanged, which hides this button.
        clearButton.setOnClickListener(v -> editText.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Losing focus hides the icon even when text remains; a focus listener set later through
        // getEditText() replaces this one.
        editText.setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
    }

    private void updateClearButton() {
        clearButton.setVisibility(editText.hasFocus() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public View getClearTextButton() {
        return clearButton;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addOnTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * A focus request on the row is passed straight to the field, so the cursor and keyboard land
     * in it.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
