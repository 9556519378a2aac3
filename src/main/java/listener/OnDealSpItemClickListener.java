package listener;

import app.product.ProductDetail2;

/** Hears a tap on a single product listed on a deal page; from tells the list ("sp" for the product list). */
public interface OnDealSpItemClickListener {
    void onItemClick(int position, ProductDetail2 product, String from);
}
