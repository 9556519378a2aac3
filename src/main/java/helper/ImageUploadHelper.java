package helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.mb.library.app.App;

/**
 * View helpers of the compose and venue screens: rounded backgrounds with a border that change
 * colour while pressed, opening the keyboard for an input, and dropping the images held in memory.
 */
public class ImageUploadHelper {

    /** A background with one corner radius: border width and colours, fill colours, normal and pressed. */
    public static void applyStyle(View view, float strokeWidth, int strokeColor, int pressedStrokeColor,
                                  int fillColor, int pressedFillColor, float radius) {
        setRoundedBackground(view, strokeWidth, strokeColor, pressedStrokeColor, fillColor, pressedFillColor,
                radius, radius, radius, radius);
    }

    public static void setShapeBackground(View view, float strokeWidth, int strokeColor, int pressedStrokeColor,
                                          int fillColor, int pressedFillColor, float radius) {
        applyStyle(view, strokeWidth, strokeColor, pressedStrokeColor, fillColor, pressedFillColor, radius);
    }

    /** The same with each corner's radius: top left, top right, bottom right, bottom left. */
    public static void setRoundedBackground(View view, float strokeWidth, int strokeColor, int pressedStrokeColor,
                                            int fillColor, int pressedFillColor,
                                            float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                shape((int) strokeWidth, pressedStrokeColor, pressedFillColor, radii));
        background.addState(new int[]{}, shape((int) strokeWidth, strokeColor, fillColor, radii));
        view.setBackground(background);
    }

    private static GradientDrawable shape(int strokeWidth, int strokeColor, int fillColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Drops the images the image loader holds in memory (after an upload screen is done with them). */
    public static void clearInMemoryCache() {
        Glide.get(App.getInstance()).clearMemory();
    }

    /** Focuses the input and opens the keyboard for it. */
    public static void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Checks, off the main thread, that every picture picked for the recommended dishes is still a
     * readable image; the callback hears the start and, on the main thread, the outcome (a
     * failure is also shown as a message).
     */
    public static void checkImages(android.app.Activity activity, recommend.UploadCallback callback) {
        callback.onStart();
        java.util.List<java.util.List<String>> paths = new java.util.ArrayList<>();
        recommend.DishStore store = recommend.DishStore.getInstance();
        for (int i = 0; i < store.getDishes().size(); i++) {
            paths.add(new java.util.ArrayList<>(store.getImages(i)));
        }
        new Thread(() -> {
            boolean valid = true;
            for (java.util.List<String> dishPaths : paths) {
                for (String path : dishPaths) {
                    if (imageinfo.ImageInfo.create(path, true) == null) {
                        valid = false;
                    }
                }
            }
            final boolean allValid = valid;
            activity.runOnUiThread(() -> {
                if (allValid) {
                    callback.onSuccess();
                } else {
                    toast.ToastUtil.show("图片不可用，请重新选择");
                    callback.onFailure();
                }
            });
        }).start();
    }
}
