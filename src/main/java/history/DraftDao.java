package history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import entity.DraftEntity;

/**
 * The saved drafts of posts and guides. state: 0 saved, 1 sending, 2 send failed, 3 waiting to
 * send, 5 re-edit saved, 6 temporary autosave. dataId is the draft's own id ("temp_post",
 * "temp_guide", or a generated one).
 */
@Dao
public interface DraftDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DraftEntity draft);

    @Update
    void update(DraftEntity draft);

    @Query("SELECT * FROM draft WHERE author_id = :authorId AND state IN (:states) ORDER BY create_time DESC")
    List<DraftEntity> queryByStates(String authorId, int... states);

    @Query("SELECT COUNT(*) FROM draft WHERE author_id = :authorId AND state IN (:states)")
    int countByStates(String authorId, int... states);

    @Query("SELECT * FROM draft WHERE author_id = :authorId AND data_id = :dataId LIMIT 1")
    DraftEntity findDraft(String authorId, String dataId);

    @Query("UPDATE draft SET state = :state WHERE id = :id")
    void updateState(int id, int state);

    @Query("UPDATE draft SET state = :state WHERE data_id = :dataId")
    void updateStateByDraftId(String dataId, int state);

    @Query("DELETE FROM draft WHERE id = :id")
    void deleteById(int id);

    @Query("DELETE FROM draft WHERE data_id = :dataId")
    void deleteDraft(String dataId);

    @Query("DELETE FROM draft WHERE data_id = :dataId")
    void deleteByDataId(String dataId);
}
