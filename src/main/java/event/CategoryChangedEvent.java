package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.List;

/** The user re-sorted the guide channels on the page with this page id. */
public class CategoryChangedEvent {
    private final int eventId;
    private final List<GuideCategory> categories;

    public CategoryChangedEvent(int eventId, List<GuideCategory> categories) {
        this.eventId = eventId;
        this.categories = categories;
    }

    public List<GuideCategory> getCategories() {
        return categories;
    }
}
