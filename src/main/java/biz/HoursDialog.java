/*
 * Builds a plain-text message from FormatHours.today and shows it in an AlertDialog titled with
 * the business-hours string, with one OK button.
 */
package biz;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FormatHours;

import de.com.belvonor.android.R;

/** The opening hours of a business, in a dialog: today's time ranges, one a line. */
public class HoursDialog {
    private final Context context;

    public HoursDialog(Context context) {
        this.context = context;
    }

    public void show(FormatHours hours) {
        StringBuilder text = new StringBuilder();
        // With no hours or no entry for today, the dialog still opens, with an empty message.
        if (hours != null && hours.today != null) {
            if (!TextUtils.isEmpty(hours.today.day)) {
                // The day name gets its own first line only when it is non-empty.
                text.append(hours.today.day).append('\n');
            }
            if (hours.today.hours != null) {
                // Each time range goes on its own line, with no trailing newline.
                text.append(TextUtils.join("\n", hours.today.hours));
            }
        }
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.local_business_hours)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
