/*
 * Search keyword bean whose hot flag and count are strings too; num starts as "0" and the other
 * two as "".
 */
package app.feed;

import java.io.Serializable;

public class SearchKeyword implements Serializable {
    private static final long serialVersionUID = 1L;
    private String isHot = "";
    private String keyword = "";
    private String num = "0";

    public String getIsHot() {
        return this.isHot;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getNum() {
        return this.num;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
