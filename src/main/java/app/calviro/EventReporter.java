/*
 * Records analytics events in a local database table reached through the DAO that AppDatabase
 * provides. Writes are handed to a single-thread executor, so report calls return at once and
 * inserts run one at a time in the order they were submitted. Map arguments are flattened to text
 * before storing. Reading and clearing are wrapped in Observables created on demand, which touch
 * the DAO only when subscribed, on whatever scheduler the subscriber chooses.
 */
package app.calviro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draleren.expressnews.dataengine.db.AppDatabase;

import history.EventDao;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import events.EventRecord;

/**
 * 埋点事件记录, 保存在本地数据库
 */
public class EventReporter {

    /**
     * Volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile EventReporter instance;

    private final EventDao dao;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private EventReporter(Context context) {
        dao = AppDatabase.getInstance(context).eventDao();
    }

    public static EventReporter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    // Only the first caller's context is used; the application context is passed
                    // on so the database is not tied to a shorter-lived component.
                    instance = new EventReporter(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns null for a null or empty map; otherwise a header line, then one tab-indented "key:
     * value" line per entry in the map's iteration order and a closing brace, e.g. header
     * "dimensions" with {a=1} gives "dimensions: {\n\ta: 1\n}".
     */
    private String formatMap(String header, Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            if (isFirst) {
                isFirst = false;
                if (header != null) {
                    builder.append(header);
                    builder.append(": ");
                }
                builder.append("{\n");
            }
            Map.Entry<String, String> entry = iterator.next();
            builder.append("\t");
            builder.append(entry.getKey());
            builder.append(": ");
            builder.append(entry.getValue());
            builder.append("\n");
        }
        // Always true here, since a non-empty map has already appended at least the opening brace.
        if (builder.length() > 0) {
            builder.append ("}");
        }
        return builder.toString();
    }

    private void saveRecord(
            String category,
            String action,
            String label,
            Map dimensions,
            String value,
            Map additional,
            String extra1,
            String extra2){

        EventRecord record = new EventRecord();
        // The timestamp is taken when the task runs on the executor, not when report was called.
        record.setTimestamp(System.currentTimeMillis());
        record.setCategory(category);
        record.setAction(action);
        record.setLabel(label);
        record.setDimensions(formatMap("dimensions", dimensions));
        record.setValue(value);
        // No header is passed, so additional values are stored as bare braces.
        record.setAdditional(formatMap(null, additional));
        record.setExtra1(extra1);
        record.setExtra2(extra2);

        dao.insert(record);
    }

    public void report(String category, String action, String label, Map<String, String> dimensions) {
        reportFull(category, action, label, dimensions, null, null,null, null);
    }

    public void reportFull(String category,String action, String label, Map<String, String> dimensions, String value, Map<String, String> additional, String extra1, String extra2) {
        // The maps are captured by reference and only read when the task runs on the executor
        // thread.
        executor.execute(() -> saveRecord(category, action, label, dimensions, value, additional, extra1, extra2));
    }

    /**
     * Pages are 1-based: page 3 with pageSize 20 queries limit 20, offset 40, and any page of 0 or
     * less loads everything. A null result completes without emitting an item.
     */
    private void loadRecords(int page, int pageSize, ObservableEmitter<List<EventRecord>> emitter) throws Throwable {
        List<EventRecord> ret;
        if (page > 0) {
            ret = dao.queryPage(pageSize, (page - 1) * pageSize);
        } else {
            ret = dao.queryAll();
        }
        if(ret != null){
            emitter.onNext(ret);
        }
        emitter.onComplete();
    }

    public Observable<List<EventRecord>> loadAll(){
        // Page 0 selects the queryAll branch, so the page size is ignored.
        return loadPage(0, 0);
    }

    public Observable<List<EventRecord>> loadPage(int page, int pageSize){
        // The query runs afresh for each subscriber; anything thrown in loadRecords reaches the
        // subscriber as onError.
        return Observable.create((emitter) -> loadRecords(page, pageSize, emitter));
    }

    private void doClear(ObservableEmitter<Boolean> emitter) throws Throwable {
        dao.clear();
        // TRUE is emitted only after clear returns; a failure goes to onError instead.
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    public Observable<Boolean> clearRecords(){
        return Observable.create(this::doClear);
    }
}
