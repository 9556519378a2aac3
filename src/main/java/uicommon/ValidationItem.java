package uicommon;

import android.view.View;

/** A form field that failed validation: its order on the form and the view to scroll to. */
public class ValidationItem {
    public final int order;
    public final View target;

    public ValidationItem(int order, View target) {
        this.order = order;
        this.target = target;
    }
}
