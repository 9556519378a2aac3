package listener;

import app.product.ProductDetail2;

/**
 * Clicks on a product row of the deal, comment and award lists. Buying hands on to onBuyClick
 * and the other clicks to onItemClick unless a list overrides them.
 */
public interface ProductBuyListener {

    default void onBuyClick(int position, ProductDetail2 product) {
    }

    default void onItemClick(int position, ProductDetail2 product) {
    }

    default void onBuy(int position, ProductDetail2 product) {
        onBuyClick(position, product);
    }

    default void onOther(int position, ProductDetail2 product) {
        onItemClick(position, product);
    }

    default void onAwardDetailClick(int position, ProductDetail2 product) {
        onItemClick(position, product);
    }
}
