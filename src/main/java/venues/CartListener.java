package venues;

/**
 * Told by a business page's voucher lists of an addition to the shopping cart: it started (with a
 * message to show while it runs), it succeeded at the tapped point, and it is over (the cart may
 * have changed).
 */
public interface CartListener {
    void onLoading(String message);

    void onAddToCart(int x, int y);

    void onCartChanged();
}
