/*
 * Room data-access interface over the user_history table, offering insert-or-replace writes, bulk
 * and per-type deletes, and counts. Its reads always return the newest rows first by time. Reads
 * come in full and paged forms, optionally filtered by a list of data_type values and by one LIKE
 * pattern tested against four text columns.
 */
package history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import history.model.HistoryItem;

@Dao
public interface UserHistoryDao {
    /**
     * A row whose key conflicts with an existing one replaces it; the returned long is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HistoryItem historyItem);

    @Query("delete from user_history")
    void deleteAll();

    @Query("select * from user_history order by time desc")
    List<HistoryItem> findAll();

    @Query("select * from user_history where data_type in (:dataTypes) order by time desc")
    List<HistoryItem> findByTypes(List<String> dataTypes);

    @Query("select count(id) from user_history")
    int getCount();

    /**
     * Offset paging: limit 20 with offset 40 returns rows 41 to 60 of the time-descending order.
     */
    @Query("select * from user_history order by time desc limit :limit offset :offset")
    List<HistoryItem> findPaged(int limit, int offset);

    @Query("delete from user_history where data_type = :dataType")
    void deleteByType(String dataType);

    @Query("select count() from user_history where data_type = :dataType")
    int countByType(String dataType);

    /**
     * The keyword is used as the LIKE pattern itself, so callers must add wildcards, for example
     * "%news%"; without them only whole-field matches are found.
     */
    @Query(
            "select * from user_history where title like :keyword "
                    + " or title_en like :keyword "
                    + " or subtitle like :keyword "
                    + " or description like :keyword "
                    + "order by time desc limit :limit offset :offset"
    )
    List<HistoryItem> searchPaged(String keyword, int limit, int offset);

    @Query(
            "select * from user_history where title like :keyword  "
                    + "or title_en like :keyword "
                    + "or subtitle like :keyword "
                    + "or description like :keyword "
                    + "order by time desc"
    )
    List<HistoryItem> searchAll(String keyword);

    @Query("select * from user_history where data_type in (:dataTypes) order by time desc limit :limit offset :offset")
    List<HistoryItem> findByTypesPaged(List<String> dataTypes, int limit, int offset);

    /**
     * Parentheses group the four LIKE tests so the data_type filter applies to each of them.
     */
    @Query(
            "select * from user_history where data_type in (:dataTypes) and ("
                    + "title like :keyword  "
                    + "or title_en like :keyword "
                    + "or subtitle like :keyword "
                    + "or description like :keyword) "
                    + "order by time desc limit :limit offset :offset"
    )
    List<HistoryItem> searchByTypesPaged(String keyword, List<String> dataTypes, int limit, int offset);

    @Query(
            "select * from user_history where data_type in (:dataTypes) and ("
                    + "title like :keyword  "
                    + "or title_en like :keyword "
                    + "or subtitle like :keyword "
                    + "or description like :keyword) "
                    + "order by time desc"
    )
    List<HistoryItem> searchByTypes(String keyword, List<String> dataTypes);
}
