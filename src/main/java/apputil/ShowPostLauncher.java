package apputil;

import android.content.Context;
import android.os.Bundle;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;

import app.route.Navigator;

/** Opens the post composer to show off a bought deal ("晒单"). */
public class ShowPostLauncher {

    public static boolean start(Context context, Deal deal) {
        Bundle extras = new Bundle();
        extras.putSerializable("deal", deal);
        if (deal != null) {
            extras.putString("dealId", deal.dealId);
        }
        return Navigator.startCreatePost(context, null, extras, "deal_detail");
    }
}
