/*
 * Builds a horizontal row in code: a calling-code label, then a phone-type EditText that takes the
 * remaining width. The code is kept in a String field that defaults to "1". Each edit of the
 * number and each setCountryOrAreaCallingCode call report the current code and the trimmed number
 * to the change listener, if one is set. The label is redrawn only through showCallingCode, and
 * the code changes only through its setter, so the field and the label stay in step.
 */
package com.draleren.expressnews.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mb.library.ui.widget.EditTextWithDeleteButton;

import de.com.belvonor.android.R;

/**
 * A mobile number input with its country or area calling code in front ("+1"); tapping the code
 * asks for another one.
 */
public class MobileNumberEditText extends LinearLayout {

    public interface OnCountryCallingCodeClickListener {
        void onClick();
    }

    public interface OnMobileNumberChangeListener {
        void onChange(String callingCode, String mobileNumber);
    }

    private final TextView callingCodeText;
    private final EditText numberEdit;
    /**
     * Holds the code without its plus sign, which showCallingCode adds, so "1" displays as "+1".
     */
    private String callingCode = "1";
    private OnMobileNumberChangeListener changeListener;

    public MobileNumberEditText(Context context) {
        this(context, null);
    }

    public MobileNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        callingCodeText = new TextView(context);
        addView(callingCodeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        numberEdit = new EditText(context);
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEdit.setHint(R.string.user_login_mobile_number);
        numberEdit.setBackground(null);
        // A width of 0 with weight 1 gives the edit field all the space that the wrap-content
        // label leaves.
        addView(numberEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        numberEdit.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // setText in setMobileNumber also fires this watcher, so setting a number in code
                // notifies the listener just as typing does.
                notifyChange();
            }
        });
        showCallingCode();
    }

    /** Puts the cursor into the number field. */
    public void initInput() {
        numberEdit.requestFocus();
        numberEdit.setSelection(numberEdit.length());
    }

    public String getMobileNumber() {
        // Trimmed, so "  12345 " yields "12345". The getter and the listener both see the trimmed
        // value.
        return numberEdit.getText().toString().trim();
    }

    public void setMobileNumber(String mobileNumber) {
        numberEdit.setText(mobileNumber);
        // Moves the cursor to the end of the new text, for example to index 5 after setting
        // "12345".
        numberEdit.setSelection(numberEdit.length());
    }

    public String getCountryOrAreaCallingCode() {
        return callingCode;
    }

    public void setCountryOrAreaCallingCode(String callingCode) {
        this.callingCode = callingCode;
        showCallingCode();
        // Reports the new code with the unchanged number, so a listener sees ("44", "12345") after
        // the code changes from "1".
        notifyChange();
    }

    public void setOnCountryCallingCodeClickListener(OnCountryCallingCodeClickListener listener) {
        // Passing null removes the label's click listener; otherwise each tap calls
        // listener.onClick().
        callingCodeText.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    public void setOnMobileNumberChangeListener(OnMobileNumberChangeListener listener) {
        changeListener = listener;
    }

    private void showCallingCode() {
        callingCodeText.setText("+" + callingCode);
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.onChange(callingCode, getMobileNumber());
        }
    }
}
