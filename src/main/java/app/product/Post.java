package app.product;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/** A post shown in a product subject (专辑): the subject's share of user content. */
public class Post extends GaldaTixItem {
    private static final long serialVersionUID = 1L;
}
