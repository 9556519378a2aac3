package category;

import java.io.Serializable;

/** A category offered in the push rule's category picker: its id and its Chinese and English names. */
public class CategoryItem2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String category_id = "";
    private String cn = "";
    private String en = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
