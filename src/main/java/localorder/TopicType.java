package localorder;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ShopDetail;

/** A local event as its order form shows it: the event with its goods on sale, its title and picture. */
public class TopicType extends ShopDetail {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
