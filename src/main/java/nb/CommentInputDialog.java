/*
 * A Dialog whose whole content is a single centred, padded text button. Tapping it calls the
 * listener set with setListener, and does nothing while no listener is set.
 */
package nb;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import de.com.belvonor.android.R;

/** A small dialog that asks to send the comment being written; its listener sends it. */
public class CommentInputDialog extends Dialog {

    public interface InputDialogListener {
        void onSend();
    }

    private InputDialogListener listener;

    public CommentInputDialog(Context context) {
        super(context);
        TextView sendButton = new TextView(context);
        // 16 dp converted to pixels with the display density and truncated by the int cast; for
        // example, density 2.75 gives 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        sendButton.setPadding(padding, padding, padding, padding);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(R.string.dm_send_comment);
        sendButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSend();
            }
        });
        setContentView(sendButton);
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }
}
