package widget;

import android.view.View;

/** A section of a detail page: it builds its view once and hears when the page scrolls to a position. */
public interface SectionView {
    View createView();

    void onPositionChanged(int position);
}
