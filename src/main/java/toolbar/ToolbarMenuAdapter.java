package toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The bottom bar of the in-app browsers: back, forward, reload and more, in that order. Back
 * and forward show as disabled while the WebView has no page to go to; the bar is rebuilt when a
 * page finishes loading.
 */
public class ToolbarMenuAdapter extends BaseAdapter {

    static final String[] LABELS = {"后退", "前进", "刷新", "更多"};

    private final Context context;
    private final int style;
    private final WebView webView;

    /**
     * style 0 is the light bar (dark labels); any other value the dark bar (light labels).
     */
    public ToolbarMenuAdapter(Context context, int style, WebView webView) {
        this.context = context;
        this.style = style;
        this.webView = webView;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        if (webView == null) {
            return position > 1;
        }
        switch (position) {
            case 0:
                return webView.canGoBack();
            case 1:
                return webView.canGoForward();
            default:
                return true;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setGravity(Gravity.CENTER);
        label.setText(LABELS[position]);
        int enabledColor = style == 0 ? Color.DKGRAY : Color.WHITE;
        label.setTextColor(isEnabled(position) ? enabledColor : Color.LTGRAY);
        return label;
    }
}
