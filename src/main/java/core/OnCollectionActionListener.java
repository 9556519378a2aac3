package core;

import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/** The actions on the items of another user's collection: share a guide or post, like a post. */
public interface OnCollectionActionListener {
    void onShareGuide(GaldaTixItem item, View view);

    void onLike(PribeNex item);

    void onSharePost(PribeNex post, View itemView);
}
