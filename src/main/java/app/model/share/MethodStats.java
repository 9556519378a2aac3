/*
 * Serializable pair of a method name and a total count.
 */
package app.model.share;

import java.io.Serializable;

/**
 * 方法统计
 */
public class MethodStats implements Serializable {
    public String method;
    public int total;
}
