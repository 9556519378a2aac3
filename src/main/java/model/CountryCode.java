package model;

import java.io.Serializable;

/** A country or area and its calling code, read from the country-code assets. */
public class CountryCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chineseName;
    private String phoneCode;

    public String getChineseName() {
        return chineseName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
