/*
 * Builds in code a numeric code field and a "get code" TextView that starts disabled. The button's
 * enabled state has two inputs. setObtainCodeEnabled records whether the caller allows a request.
 * startCountDown forces the button off for 60 seconds while a CountDownTimer relabels it every
 * second, and when the timer ends the button takes the recorded value. A non-null countDownTimer
 * marks a running count-down, and detaching from the window cancels it so no further ticks arrive.
 */
package com.draleren.expressnews.widget;

import android.content.Context;
import android.os.CountDownTimer;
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
 * An SMS code input with its "get code" button; after a code is sent the button counts down 60
 * seconds before a new code can be asked for.
 */
public class VerificationCodeEditText extends LinearLayout {
    /**
     * With the 1000 ms tick interval used below, this gives roughly sixty relabels before
     * onFinish.
     */
    private static final long COUNT_DOWN_MS = 60_000L;

    public interface OnObtainVerificationCodeClickListener {
        void onClick();
    }

    public interface OnVerificationCodeInputChangeListener {
        void onChange(String verificationCode);
    }

    private final EditText codeEdit;
    private final TextView obtainButton;
    private CountDownTimer countDownTimer;
    private boolean obtainEnabled;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint(R.string.user_login_sms_verification_code);
        codeEdit.setBackground(null);
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        obtainButton = new TextView(context);
        obtainButton.setText(R.string.user_login_get_sms_verification_code);
        // Stays disabled until setObtainCodeEnabled(true) is called, and never turns on while a
        // count-down runs.
        obtainButton.setEnabled(false);
        addView(obtainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getVerificationCode() {
        return codeEdit.getText().toString().trim();
    }

    public void setOnObtainVerificationCodeClickListener(OnObtainVerificationCodeClickListener listener) {
        obtainButton.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    public void setOnVerificationCodeInputChangeListener(OnVerificationCodeInputChangeListener listener) {
        codeEdit.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The listener receives the untrimmed text, unlike getVerificationCode, which
                // trims it.
                listener.onChange(s.toString());
            }
        });
    }

    /** Whether a code may be asked for now; stays off while the count-down runs. */
    public void setObtainCodeEnabled(boolean enabled) {
        obtainEnabled = enabled;
        // While a count-down runs, the wish is only stored, and onFinish applies it when the timer
        // ends.
        if (countDownTimer == null) {
            obtainButton.setEnabled(enabled);
        }
    }

    public void startCountDown() {
        // Cancelling a running timer first means a repeated call restarts the full 60 seconds
        // instead of leaving two timers relabelling the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        obtainButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 500 ms remaining shows as "59s" after the
                // reget label.
                obtainButton.setText(getResources().getString(R.string.user_login_reget_sms_verification_code)
                        + "(" + (millisUntilFinished / 1000L) + "s)");
            }

            @Override
            public void onFinish() {
                // Cleared first, so later setObtainCodeEnabled calls set the button directly
                // again.
                countDownTimer = null;
                obtainButton.setText(R.string.user_login_reget_sms_verification_code);
                // Applies whatever setObtainCodeEnabled last recorded, or false if it was never
                // called.
                obtainButton.setEnabled(obtainEnabled);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            // Cancelling stops further ticks and onFinish, and nulling the field makes a later
            // setObtainCodeEnabled act on the button at once.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }
}
