package kb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVote;

import de.com.belvonor.android.R;

/** The head of a deal's product vote: its state, and the button that follows the vote. */
public class VoteHeaderView {

    /** Hears a tap on the follow button. */
    public interface OnViewClickListener {
        void onViewClick();
    }

    private final View view;
    private final TextView statusText;
    private final TextView followButton;
    private OnViewClickListener listener;

    public VoteHeaderView(Activity activity, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_deal_vote_header, parent, false);
        statusText = view.findViewById(R.id.txt_vote_status);
        followButton = view.findViewById(R.id.btn_vote_follow);
        followButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /** Shows the vote's state (eventId: the page it belongs to): status 3 is closed, any other status is open with its choice limit. */
    public void bind(int eventId, SpVote spVote) {
        if (spVote == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (spVote.getStatus() == 3) {
            statusText.setText(R.string.deal_vote_closed);
        } else {
            statusText.setText(view.getContext().getString(R.string.deal_vote_open, spVote.getSelectNum()));
        }
    }

    /** A followed vote shows the button as done and disabled. */
    public void setFollowed(boolean followed) {
        followButton.setSelected(followed);
        followButton.setEnabled(!followed);
        followButton.setText(followed ? R.string.deal_vote_followed : R.string.deal_vote_follow);
    }
}
