package imagegroup;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/** Readies the app's image loading (Glide) before the first list shows its pictures. */
public final class ImageGroup {
    private ImageGroup() {
    }

    public static void init(Context context) {
        Glide.get(context.getApplicationContext()).setMemoryCategory(MemoryCategory.NORMAL);
    }
}
