package app.product;

/** A label or category the preference screens offer, picked like any other channel option. */
public class FilterItem extends ChannelOption {
    private static final long serialVersionUID = 1L;
}
