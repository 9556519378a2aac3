package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.util.ArrayList;
import java.util.List;

/** The posts related to the deal of the screen with this page id have loaded; its pages hear it as a ShoppingGuideEvent. */
public class RelatedPostsEvent extends ShoppingGuideEvent {

    public RelatedPostsEvent(int pageId, List<GaldaTixItem> posts) {
        super(pageId, posts == null ? null : new ArrayList<>(posts));
    }
}
