/*
 * Inflates the header once and keeps its count label, so setCount only rewrites that label's text.
 */
package kb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.com.belvonor.android.R;

/** The head of a deal's product list: how many products it holds. */
public class RankingModule {

    private final View view;
    private final TextView countText;

    public RankingModule(Activity activity, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent only supplies layout params; the caller must
        // add getView() to a container itself.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_deal_sp_ranking, parent, false);
        countText = view.findViewById(R.id.txt_sp_count);
    }

    public View getView() {
        return view;
    }

    public void setCount(int count) {
        countText.setText(view.getContext().getString(R.string.deal_sp_count, count));
    }
}
