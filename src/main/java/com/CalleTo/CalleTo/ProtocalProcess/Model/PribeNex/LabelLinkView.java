package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import app.post.LinkItem;

/**
 * The link a tip on a post image names (type "sp": a single product). Its sourceData (LinkItem's) is the object
 * the link was made from, e.g. the product, handed back when the tip is edited.
 */
public class LabelLinkView extends LinkItem {
    private static final long serialVersionUID = 1L;
}
