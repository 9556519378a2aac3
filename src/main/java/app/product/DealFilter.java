package app.product;

import java.io.Serializable;

/**
 * The discount range picked in a product filter: minDeal..maxDeal as fractions of the list price
 * ("0", "0.3"), dealType the option's index and dealStr its label ("3折以下").
 */
public class DealFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    public int dealType;
    public String minDeal = "";
    public String maxDeal = "";
    public String dealStr = "";
}
