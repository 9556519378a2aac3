package kol;

import java.io.Serializable;

/** A field a KOL (key opinion leader) is recognised in, shown by name on the profile. */
public class KolCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
