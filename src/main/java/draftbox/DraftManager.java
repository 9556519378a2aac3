package draftbox;

import android.content.Context;

import com.draleren.expressnews.dataengine.db.AppDatabase;

import java.util.List;

import account.UserSession;
import entity.DraftEntity;

/** The current user's drafts as the draft box lists them (states 0, 2, 5 and 6). */
public final class DraftManager {
    private static final int[] LISTED_STATES = {0, 2, 5, 6};

    private DraftManager() {
    }

    /** Adds the current user's drafts, newest first, to drafts. */
    public static void loadDrafts(Context context, List<DraftEntity> drafts) {
        drafts.addAll(AppDatabase.getInstance(context).draftDao().queryByStates(UserSession.getUserId(), LISTED_STATES));
    }
}
