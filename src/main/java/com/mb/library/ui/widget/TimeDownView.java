package com.mb.library.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.com.belvonor.android.R;

/**
 * Counts a flash sale down to zero once a second, showing the time left as HH:MM:SS, with the
 * days in front when a day or more is left.
 */
public class TimeDownView extends AppCompatTextView {

    private CountDownTimer timer;
    private boolean finished = true;

    public TimeDownView(Context context) {
        super(context);
    }

    public TimeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting the given milliseconds down; 0 or less shows the end at once. */
    public void start(long millis) {
        stop();
        if (millis <= 0) {
            finished = true;
            setText(format(getContext(), 0));
            return;
        }
        finished = false;
        setText(format(getContext(), millis));
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(getContext(), millisUntilFinished));
            }

            @Override
            public void onFinish() {
                finished = true;
                setText(format(getContext(), 0));
            }
        }.start();
    }

    public void startCountDown(long millis) {
        start(millis);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Time left as HH:MM:SS (whole seconds), preceded by the days when there is at least one. */
    static String format(Context context, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        String time = String.format(java.util.Locale.US, "%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
        return days > 0 ? context.getString(R.string.core_ui_b_days_left, days, time) : time;
    }
}
