package events;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;

import java.util.ArrayList;
import java.util.List;

/** A batch of exposure records from a list, for the main screen to send on to the stats server. */
public class AdStatsEvent {
    private final List<ExposureRecord> records;

    public AdStatsEvent(List<ExposureRecord> records) {
        this.records = records == null ? new ArrayList<>() : new ArrayList<>(records);
    }

    public List<ExposureRecord> getRecords() {
        return records;
    }

    /** Where the batch comes from, for the log: its size. */
    public String getSource() {
        return records.size() + " records";
    }
}
