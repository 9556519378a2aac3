/*
 * Room DAO over event_record; both reads sort by timestamp and then by id, newest first, so events
 * from the same millisecond keep one order and successive queryPage offsets line up with queryAll.
 */
package history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import events.EventRecord;

/**
 * Tracking events saved by EventReporter, newest first.
 */
@Dao
public interface EventDao {

    @Insert
    long insert(EventRecord record);

    @Query("select * from event_record order by timestamp desc, id desc limit :limit offset :offset")
    List<EventRecord> queryPage(int limit, int offset);

    @Query("select * from event_record order by timestamp desc, id desc")
    List<EventRecord> queryAll();

    @Query("delete from event_record")
    void clear();
}
