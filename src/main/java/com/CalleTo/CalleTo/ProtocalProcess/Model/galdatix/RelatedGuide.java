package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.List;

/**
 * A group of guides under a destination category, as the category index request returns it: the
 * category and its first guides.
 */
public class RelatedGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    private GuideCategory.GaldaTixChild category;
    private List<GaldaTixItem> articles;

    public GuideCategory.GaldaTixChild getCategory() {
        return category;
    }

    public void setCategory(GuideCategory.GaldaTixChild category) {
        this.category = category;
    }

    public List<GaldaTixItem> getArticles() {
        return articles;
    }

    public void setArticles(List<GaldaTixItem> articles) {
        this.articles = articles;
    }
}
