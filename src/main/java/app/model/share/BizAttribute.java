package app.model.share;

/**
 * One business attribute of a KOL's profile (a label and its value), as the server lists it under
 * bizAttributes.
 */
public class BizAttribute {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
