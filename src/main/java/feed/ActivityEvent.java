package feed;

import java.util.Currency;
import java.util.Locale;

/** Money shown with local events' prices. */
public class ActivityEvent {

    /**
     * The symbol of a currency code ("USD" gives "$", "EUR" gives "€"); the code itself when the
     * currency is unknown, "" when there is none.
     */
    public static String transformPrice(String currencyCode) {
        if (currencyCode == null || currencyCode.isEmpty()) {
            return "";
        }
        try {
            return Currency.getInstance(currencyCode.toUpperCase(Locale.US)).getSymbol(Locale.US);
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }
}
