package share;

import android.content.Context;

import de.com.belvonor.android.R;

/** The closing line of a shared mail or message: where it was shared from. */
public class ShareFooter {

    public static String build(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return context.getString(R.string.local_share_footer, appName);
    }
}
