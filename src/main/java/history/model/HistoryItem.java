package history.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One browsed item of the user_history table (UserHistoryDao): its type, texts and when it was opened. */
@Entity(tableName = "user_history")
public class HistoryItem {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";

    @ColumnInfo(name = "data_type")
    public String dataType;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "title_en")
    public String titleEn;

    @ColumnInfo(name = "subtitle")
    public String subtitle;

    @ColumnInfo(name = "description")
    public String description;

    @ColumnInfo(name = "time")
    public long time;
}
