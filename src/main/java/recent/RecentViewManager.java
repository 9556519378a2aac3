package recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draleren.expressnews.dataengine.user.model.UserHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's browsing history, kept in a local database: every opened deal, product ("sp") or
 * guide, newest first. Opening an item again moves it to the top instead of adding it twice.
 * A record holds the item's type, id, title, the time it was opened and the item itself as JSON.
 */
public class RecentViewManager extends SQLiteOpenHelper {

    static final String TABLE = "recent_view";
    private static final String DB_NAME = "recent_view.db";

    private static RecentViewManager instance;

    private RecentViewManager(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized RecentViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentViewManager(context);
        }
        return instance;
    }

    public static RecentViewManager instance(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (type TEXT NOT NULL, item_id TEXT NOT NULL, title TEXT, "
                + "data TEXT, time INTEGER, PRIMARY KEY (type, item_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Records an opened deal or product (a ProductDetail* item counts as "sp"). */
    public void add(Object item) {
        if (item == null) {
            return;
        }
        String type = item.getClass().getSimpleName().startsWith("ProductDetail") ? "sp" : "deal";
        save(type, item);
    }

    /** Records an opened guide (article). */
    public void record(Object article) {
        if (article != null) {
            save("guide", article);
        }
    }

    private static String firstString(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.getString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    void save(String type, Object item) {
        JSONObject data = (JSONObject) JSON.toJSON(item);
        String id = firstString(data, "id", "dealId");
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("item_id", id);
        values.put("title", firstString(data, "title", "fullTitle", "name"));
        values.put("data", data.toJSONString());
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One page (from 1) of the history, newest first, limited to the given types (all types when
     * empty) and to titles containing keyword (all when empty).
     */
    public ArrayList<UserHistory> getUserHistory(int page, int pageSize, String keyword, List<String> types) {
        ArrayList<UserHistory> result = new ArrayList<>();
        for (String record : queryRecords(page, pageSize, keyword, types)) {
            result.add(JSON.parseObject(record, UserHistory.class));
        }
        return result;
    }

    /** Deletes the records of the given types (all records when null or empty). */
    public void deleteRecords(List<String> types) {
        List<String> args = new ArrayList<>();
        getWritableDatabase().delete(TABLE, typeWhere(types, args), args.toArray(new String[0]));
    }

    /** The number of records of the given types (all records when null or empty). */
    public long countRecords(List<String> types) {
        List<String> args = new ArrayList<>();
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, typeWhere(types, args), args.toArray(new String[0]));
    }

    /** "type IN (?,...)" for the given types, their values added to args; "1=1" when there are none. */
    private static String typeWhere(List<String> types, List<String> args) {
        if (types == null || types.isEmpty()) {
            return "1=1";
        }
        StringBuilder where = new StringBuilder("type IN (");
        for (int i = 0; i < types.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(types.get(i));
        }
        return where.append(")").toString();
    }

    /** The matching records as JSON objects with type, id, title, time and data. */
    List<String> queryRecords(int page, int pageSize, String keyword, List<String> types) {
        StringBuilder where = new StringBuilder("1=1");
        List<String> args = new ArrayList<>();
        if (types != null && !types.isEmpty()) {
            where.append(" AND type IN (");
            for (int i = 0; i < types.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(types.get(i));
            }
            where.append(")");
        }
        if (!TextUtils.isEmpty(keyword)) {
            where.append(" AND title LIKE ?");
            args.add("%" + keyword + "%");
        }
        String limit = Math.max(0, (page - 1) * pageSize) + "," + pageSize;
        List<String> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"type", "item_id", "title", "data", "time"},
                where.toString(), args.toArray(new String[0]), null, null, "time DESC", limit)) {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                record.put("type", cursor.getString(0));
                record.put("id", cursor.getString(1));
                record.put("title", cursor.getString(2));
                record.put("data", JSON.parseObject(cursor.getString(3)));
                record.put("time", cursor.getLong(4));
                records.add(record.toJSONString());
            }
        }
        return records;
    }
}
