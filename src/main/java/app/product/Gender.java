package app.product;

/** The gender preference, a channel option the preference screen shows as two cards (id 1 male, 2 female). */
public class Gender extends ChannelOption {
    private static final long serialVersionUID = 1L;
}
