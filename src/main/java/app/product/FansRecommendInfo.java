package app.product;

import java.io.Serializable;

/** The fans' recommendation a product carries; the app keeps it with the product and passes it on as it came. */
public class FansRecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
