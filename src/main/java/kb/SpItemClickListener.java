package kb;

import app.product.ProductDetail2;
import listener.OnDealSpItemClickListener;

/** Hears taps in a deal page's product lists: on a product, or on the user who recommended it. */
public interface SpItemClickListener extends OnDealSpItemClickListener {
    void onSpClick(int position, ProductDetail2 product, String from);

    void onUserClick(int position, String uid);

    @Override
    default void onItemClick(int position, ProductDetail2 product, String from) {
        onSpClick(position, product, from);
    }
}
