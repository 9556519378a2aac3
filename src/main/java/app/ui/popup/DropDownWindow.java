/*
 * Shows caller-supplied content in a full-width dropdown popup with an up or down arrow pointing
 * at an anchor view. The constructor inflates a light or dark frame, puts the content inside
 * dropContent and builds a non-focusable, outside-touchable popup. Each showAt measures the frame,
 * picks the side of the anchor with more room, and clamps the horizontal position to the visible
 * frame. It can shrink dropContent to fit, which is why its original height is kept and restored
 * first. Tapping the content dismisses the window.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.util.ScreenUtil;

import de.com.belvonor.android.R;

public class DropDownWindow {

    private Context context;
    private PopupWindow popup;
    private PopupWindow.OnDismissListener dismissListener;

    private View contentView;
    private View arrowUp;
    private View arrowDown;
    private View dropContent;

    /**
     * When positive, the content is placed so that the arrow, this many pixels in from the
     * content's left edge, lines up with the anchor's center; zero or less uses edge alignment
     * instead.
     */
    private int arrowOffset;
    private final int verticalOffset;
    /**
     * Zero means "not measured yet"; the first showAt caches dropContent's measured width, and
     * later calls reuse it even if the content changes.
     */
    private int contentWidth = 0;
    /**
     * Height from the inflated layout, read before showAt can shrink it and restored at the start
     * of every showAt.
     */
    private final int dropContentHeight;

    /**
     * 点击内容，窗口关闭
     * 只有获得了焦点的情况下，才能拦截返回键，其他情况都默认会关闭
     * 所以该窗口在这里不会拦截返回键
     * @param context context
     * @param content content
     * @param isDarkMode 是否是夜间模式
     * @param arrowViewOffset arrow相对content的左边的偏移，使用arrow的x进行偏移：x - offset
     */
    public DropDownWindow(Context context, View content, boolean isDarkMode, int arrowViewOffset) {
        // The default vertical offset is -18 dp, so the content overlaps the anchor by 18 dp on
        // whichever side it opens.
        this(context, content, isDarkMode, arrowViewOffset, ScreenUtil.dp(context, -18.0F));
    }

    /**
     * 点击内容，窗口关闭
     * 只有获得了焦点的情况下，才能拦截返回键，其他情况都默认会关闭
     * 所以该窗口在这里不会拦截返回键
     * @param context context
     * @param content content
     * @param isDarkMode 是否是夜间模式
     * @param arrowViewOffset arrow相对content的左边的偏移，使用arrow的x进行偏移：x - offset
     * @param verticalOffset 垂直偏移位置
     *
     */
    public DropDownWindow(Context context, View content, boolean isDarkMode, int arrowViewOffset, int verticalOffset){
        this.context = context;
        this.arrowOffset = arrowViewOffset;
        this.verticalOffset = verticalOffset;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater
                .inflate(isDarkMode ? R.layout.drop_down_window_layout_dark : R.layout.drop_down_window_layout_light, null);

        arrowDown = contentView.findViewById(R.id.arrow_down);
        arrowUp = contentView.findViewById(R.id.arrow_up);
        dropContent = contentView.findViewById(R.id.drop_content);
        dropContentHeight = dropContent.getLayoutParams().height;
        ((ViewGroup) dropContent).addView(content);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Any tap on the frame closes the popup, so the content needs its own click handling if a
        // tap should do more than that.
        contentView.setOnClickListener(this::onContentClicked);
        createPopup();
    }

    private void createPopup(){

        popup = new PopupWindow(context);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        popup.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popup.setHeight(height);
        popup.setTouchable(true);
        // Because the window never takes focus, it cannot intercept the back key.
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setContentView(contentView);
        popup.setBackgroundDrawable(null);
    }

    /**
     * Shows the requested arrow and hides the other one, keeping its space as INVISIBLE. The
     * visible arrow is centered on x by subtracting half of arrowUp's width, e.g. x=300 with a 24
     * px arrow gives a left margin of 288. The down arrow is assumed to be as wide as the up
     * arrow.
     */
    private void updateArrow(int resId, int x){
        View on = resId == R.id.arrow_up ? arrowUp : arrowDown;
        View off = resId == R.id.arrow_up ? arrowDown : arrowUp;

        int width = this.arrowUp.getMeasuredWidth();
        on.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)on.getLayoutParams();
        param.leftMargin = x - (width >> 1);
        off.setVisibility(View.INVISIBLE);
    }

    private void onContentClicked(View v){
        popup.dismiss();
    }

    public void dismiss(){
        if (popup != null){
            popup.dismiss();
        }
    }

    public void showAt(View anchor){
        popup.setOnDismissListener(dismissListener);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        /* get anchor's rect on all screen*/
        Rect anchorRect =
                new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        // Undoes any shrink from a previous showAt so the measurement below reflects the full
        // natural height.
        dropContent.getLayoutParams().height = dropContentHeight;
        // The width is capped at the root view's width, and the height is unconstrained so
        // contentHeight is the full natural height.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = contentView.getMeasuredHeight();
        // measure the content width only once
        if (this.contentWidth == 0){
            this.contentWidth = this.dropContent.getMeasuredWidth();
        }
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        int screenW = visibleFrame.width();
        // This is the bottom coordinate, not a height, so it can be compared directly with the
        // anchor's on-screen coordinates.
        int screenH = visibleFrame.bottom;

        int drawableWidth = this.contentWidth;
        int offsetX = 0;
        if (arrowOffset > 0){
            // use given offset to cal offsetX for popup
            int arrowWidth = arrowUp.getMeasuredWidth();
            // Example: anchor centerX 500, arrowOffset 40 and arrow width 20 give offsetX 450;
            // with a 300 px content and screenW 720, 750 overflows, so the next line clamps
            // offsetX to 420.
            offsetX = anchorRect.centerX() - arrowOffset - (arrowWidth >> 1);
            if (offsetX + drawableWidth > screenW){
                offsetX = screenW - drawableWidth;
            }
        }else {
            if (anchorRect.left + drawableWidth > screenW) {
                // On right overflow, the content's right edge is aligned with the anchor's right
                // edge, and the result is never allowed below 0.
                offsetX = Math.max(anchorRect.left - (drawableWidth - anchor.getWidth()), 0);
            } else {
                // An anchor wider than the content gets the content centered under it; otherwise
                // the left edges are aligned.
                if (anchor.getWidth() > drawableWidth){
                    offsetX = anchorRect.centerX() - (drawableWidth >> 1);
                }else {
                    offsetX = anchorRect.left;
                }
            }
        }

        int offsetY = 0;
        // to cal which side the content win holds more space
        int topSpace = anchorRect.top;
        int bottomSpace = screenH - anchorRect.bottom;
        // A tie between the two spaces opens the window below the anchor.
        boolean showAbove = topSpace > bottomSpace;
        if (showAbove){
            // up
            // If the content is taller than the space above, shrink dropContent to fit.
            if (contentHeight > topSpace){
                // When the content does not fit above, dropContent is cut to the space above minus
                // the anchor height, and the window starts 15 dp from the top.
                offsetY = ScreenUtil.dp(context, 15.0F);
                ViewGroup.LayoutParams layoutParams = dropContent.getLayoutParams();
                layoutParams.height = topSpace - anchor.getHeight();
            }else {
                offsetY = topSpace - contentHeight;
            }
            // content top to anchor top
            offsetY = offsetY - verticalOffset;
        }else {
            offsetY = verticalOffset + anchorRect.bottom;
            if (contentHeight > bottomSpace){
                ViewGroup.LayoutParams layoutParams = dropContent.getLayoutParams();
                // Below the anchor, only the height is reduced; the start position stays at the
                // anchor bottom plus verticalOffset.
                layoutParams.height = bottomSpace;
            }
        }

        // Above the anchor the arrow points down at it; below, it points up.
        int arrowId = showAbove ? R.id.arrow_down : R.id.arrow_up;
        updateArrow(arrowId, anchorRect.centerX());
        // Horizontal placement is applied to dropContent inside the full-width popup, not through
        // the popup's own x offset.
        dropContent.setX(offsetX);
        if (showAbove){
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // showAsDropDown measures y from the anchor's bottom, so subtracting anchorRect.bottom
        // places the window's top at the absolute offsetY.
        popup.showAsDropDown(anchor, 0, offsetY - anchorRect.bottom);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        dismissListener = listener;
    }
}
