package push;

import java.io.Serializable;
import java.util.ArrayList;

/** One push subscription rule of the user: a keyword, a store and categories (each may be empty). */
public class PushRule implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "";
    public String keyword = "";
    public String storeId = "";
    public String storeName = "";
    public ArrayList<String> categoryIdList = new ArrayList<>();
    public ArrayList<CategoryInfo> categories = new ArrayList<>();
}
