package model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/**
 * An article as the article endpoints and the evaluation lists return it: the app's article
 * (guide) model.
 */
public class ArticleInfo extends GaldaTixItem {
}
