/*
 * Holds one tracking event as a row of the event_record table, one column per field, with a plain
 * getter and setter for each. The id is assigned by Room, and the two extra fields are stored
 * under the column names extra_1 and extra_2.
 */
package events;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tracking event kept in the local database (table event_record), as EventReporter saves it.
 */
@Entity(tableName = "event_record")
public class EventRecord {

    /**
     * A new record keeps id 0 so that Room assigns one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * Kept as a long; this class gives it no unit.
     */
    private long timestamp;
    private String category;
    private String action;
    private String label;
    private String dimensions;
    private String value;
    private String additional;
    /**
     * Queries have to use the column names extra_1 and extra_2, not the field names extra1 and
     * extra2.
     */
    @ColumnInfo(name = "extra_1")
    private String extra1;
    @ColumnInfo(name = "extra_2")
    private String extra2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
