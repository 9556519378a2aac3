/*
 * Makes a TextView's text draw bold by setting its paint's fake-bold flag.
 */
package app.route;

import android.text.TextPaint;
import android.widget.TextView;

public class BoldText {
    public static void applyBold(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }
}
