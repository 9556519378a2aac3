/*
 * Shows a business's raffle prizes in an alert dialog with one OK button, each prize on its own
 * line; each bind that has prizes first closes the dialog that an earlier bind left showing.
 */
package venues;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import de.com.belvonor.android.R;

/** The raffle a business holds, shown over its page: the prizes that can be won, one a line. */
public class RaffleEntryView {
    private final Context context;
    /**
     * Dialog from the last bind that had prizes, kept so that the next bind can close it.
     */
    private AlertDialog dialog;

    public RaffleEntryView(Context context) {
        this.context = context;
    }

    public void bind(DealVenue.Raffle raffle) {
        // With no raffle or no prizes nothing is shown, and any dialog already open stays.
        if (raffle == null || raffle.raffleGoods == null || raffle.raffleGoods.isEmpty()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.local_raffle_title)
                .setMessage(TextUtils.join("\n", raffle.raffleGoods))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
