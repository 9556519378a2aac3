package product;

import java.io.Serializable;

/**
 * An item of the app's pending list (App.pendingItems), held until clearPendingLists empties it.
 */
public class ProductItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
