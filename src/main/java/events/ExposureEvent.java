package events;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;

/** Posted on the app's EventBus when a feed entry has been shown; the main screen batches the records for upload. */
public class ExposureEvent {
    private final ExposureRecord record;

    public ExposureEvent(ExposureRecord record) {
        this.record = record;
    }

    public ExposureRecord getRecord() {
        return record;
    }
}
