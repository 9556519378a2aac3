/*
 * setupView finds the tab container and draws the tabs, and setTitles replaces the titles, goes
 * back to the first tab and draws again. drawTabs rebuilds every tab view each time, giving each
 * tab an equal share of the row. A tap stores the new position, redraws, then calls the listener.
 * The other setters and getters only pass on to setTitles, getSelectedPosition or setVisible.
 */
package charts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import belvonor.detail.section.BaseAdapterView;
import de.com.belvonor.android.R;

/**
 * The tab row over a search page's rank lists (e.g. hot and trending): one tab per title, the
 * selected one highlighted. A tap selects the tab and tells the item listener its position and
 * title. New titles select the first tab again.
 */
public class ChartTabAdapter extends BaseAdapterView<List<String>> {

    /**
     * The titles are copied, so later changes to the caller's list do not reach the tabs.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * An index into titles that starts at 0, so the first tab shows as selected.
     */
    private int selectedPosition;
    private BaseSubAdapter.OnItemClickListener onItemClickListener;
    private LinearLayout tabContainer;

    public ChartTabAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_chart_tabs;
    }

    @Override
    protected void setupView(View rootView) {
        tabContainer = rootView.findViewById(R.id.chart_tabs);
        drawTabs();
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setTitles(List<String> tabTitles) {
        titles.clear();
        if (tabTitles != null) {
            titles.addAll(tabTitles);
        }
        // The old position could lie past the end of a shorter list, so every new list starts
        // again at the first tab.
        selectedPosition = 0;
        drawTabs();
    }

    public void setTabs(List<String> tabTitles) {
        setTitles(tabTitles);
    }

    public void setTabIndices(List<String> tabTitles) {
        setTitles(tabTitles);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCurrentTab() {
        return getSelectedPosition();
    }

    public void setTabsVisible(boolean visible) {
        setVisible(visible);
    }

    public void setHeaderVisible(boolean visible) {
        setVisible(visible);
    }

    private void drawTabs() {
        // The container is null until setupView runs, and titles set before then are drawn when
        // setupView calls drawTabs.
        if (tabContainer == null) {
            return;
        }
        // Without clearing, each redraw would add a second row of tabs after the old one.
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            boolean selected = i == selectedPosition;
            tab.setSelected(selected);
            tab.setTextColor(ContextCompat.getColor(context, selected ? R.color.search_chart_tab_selected : R.color.text_color_33));
            tab.setOnClickListener(v -> onTabClick(position));
            // Width 0 with weight 1 splits the row evenly; with three titles, each tab takes one
            // third.
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onTabClick(int position) {
        selectedPosition = position;
        // The redraw comes before the listener is called, so a listener reading
        // getSelectedPosition gets the tapped tab.
        drawTabs();
        if (onItemClickListener != null) {
            // The position comes from the last draw, and titles change only in setTitles, which
            // redraws; so it always indexes the title shown on the tapped tab.
            onItemClickListener.onItemClick(position, titles.get(position));
        }
    }
}
