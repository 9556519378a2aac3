package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

import tag.TagItem;

/**
 * A tip on a post image: where its arrow points (x, y as fractions 0..1 of the image), the side
 * the label hangs on ("0": right of the arrow, "1": left of it) and what it names: a tag or a
 * linked product.
 */
public class ProductTipInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private String arrowDirection = "0";
    private TagItem pribeNexTag;
    private LabelLinkView labelLinkView;

    /** Keeps the point on the image: x and y are clamped to 0..1. */
    public void adjustXY() {
        x = Math.max(0, Math.min(1, x));
        y = Math.max(0, Math.min(1, y));
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getArrowDirection() {
        return arrowDirection;
    }

    public void setArrowDirection(String arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public TagItem getPribeNexTag() {
        return pribeNexTag;
    }

    public void setPribeNexTag(TagItem pribeNexTag) {
        this.pribeNexTag = pribeNexTag;
    }

    public LabelLinkView getLabelLinkView() {
        return labelLinkView;
    }

    public void setLabelLinkView(LabelLinkView labelLinkView) {
        this.labelLinkView = labelLinkView;
    }
}
