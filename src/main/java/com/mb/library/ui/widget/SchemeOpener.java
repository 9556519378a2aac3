package com.mb.library.ui.widget;

import android.content.Context;
import android.os.Bundle;

import com.draleren.expressnews.more.set.SettingsUtil;

import app.route.Navigator;

/** Opens the link of an update message once, on the screen it was made for. */
public class SchemeOpener {
    private final Context context;

    public SchemeOpener(Context context) {
        this.context = context;
    }

    /** Opens the scheme; source says where the link came from (the page's "fromPage"). */
    public void open(String source, String scheme) {
        Bundle extras = new Bundle();
        extras.putString("fromPage", source);
        Navigator.openScheme(context, scheme, extras);
    }

    /** The update message has been handled: it is not opened again. */
    public void close() {
        SettingsUtil.setShowUpdateMsg(false);
    }
}
