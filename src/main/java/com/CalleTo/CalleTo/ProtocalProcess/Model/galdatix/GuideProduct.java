/*
 * Holds one node of a tree of id-and-name entries whose children are nodes of the same type, so
 * the structure nests to any depth.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.List;

/** A node of the guides' destination category tree, as the tree request returns it. */
public class GuideProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /**
     * Null until set, so code that walks the tree must treat null as a node with no children.
     */
    private List<GuideProduct> children;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GuideProduct> getChildren() {
        return children;
    }

    public void setChildren(List<GuideProduct> children) {
        this.children = children;
    }
}
