package index;

import app.product.TagModels;

/** One row of the brand/store index: the name shown, its index letter and the tag behind it. */
public class BrandIndexItem {
    private String letter;
    private String name;
    private TagModels.ResTag tag;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TagModels.ResTag getTag() {
        return tag;
    }

    public void setTag(TagModels.ResTag tag) {
        this.tag = tag;
    }
}
