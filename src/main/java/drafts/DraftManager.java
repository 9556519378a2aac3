package drafts;

import android.content.Context;
import android.text.TextUtils;

import com.draleren.expressnews.dataengine.db.AppDatabase;

import java.util.List;

import account.UserSession;
import entity.DraftEntity;
import executor.TaskExecutor;
import history.DraftDao;

/**
 * Looks up and keeps the local drafts of the composers (type "post" or "guide").
 */
public class DraftManager {

    /** Every draft state: saved, sending, failed, waiting, re-edit saved, autosave. */
    private static final int[] ALL_STATES = {0, 1, 2, 3, 5, 6};

    /**
     * The signed-in user's draft of the given type that was started for extraId (e.g. a public
     * test id), or null when there is none. Runs on the calling thread.
     */
    public static DraftEntity findDraft(String extraId, String type, Context context) {
        DraftDao dao = AppDatabase.getInstance(context).draftDao();
        List<DraftEntity> drafts = dao.queryByStates(UserSession.getUserId(), ALL_STATES);
        if (drafts == null) {
            return null;
        }
        for (DraftEntity draft : drafts) {
            if (TextUtils.equals(extraId, draft.getExtraId()) && TextUtils.equals(type, draft.getDataType())) {
                return draft;
            }
        }
        return null;
    }

    /**
     * Called when a composer of the given type opens. The autosave "temp_&lt;type&gt;" that an
     * earlier session left behind when it was killed becomes a saved draft with its own id, so the
     * new session, which clears the autosave, does not lose it. Runs on TaskExecutor.
     */
    public static void register(Context context, String type) {
        Context app = context.getApplicationContext();
        String userId = UserSession.getUserId();
        TaskExecutor.execute(() -> {
            DraftDao dao = AppDatabase.getInstance(app).draftDao();
            DraftEntity autosave = dao.findDraft(userId, "temp_" + type);
            if (autosave != null && autosave.getState() == 6) {
                autosave.setDataId(DraftEntity.generateDraftId(true));
                autosave.setState(0);
                dao.update(autosave);
            }
        });
    }
}
