package kol;

import java.io.Serializable;
import java.util.List;

/** A KOL's record (null for other users) and the fields the KOL is recognised in. */
public class KolAllInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object kol;
    private List<KolCategory> kolCategories;

    public Object getKol() {
        return kol;
    }

    public List<KolCategory> getKolCategories() {
        return kolCategories;
    }
}
