/*
 * A group id plus a list of nested PreOrderGoods lines. Both classes are plain getter and setter
 * beans with no checks, so zero or negative quantities and duplicate ids pass through unchanged.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

/** A pre-order of one goods group: the goods chosen, each with its quantity and version. */
public class PreOrderGroup implements Serializable {
    private int goodsGroupId;
    /**
     * Stays null until setGoods is called. getGoods returns this same list, so edits made through
     * it change the group.
     */
    private ArrayList<PreOrderGoods> goods;

    public int getGoodsGroupId() {
        return goodsGroupId;
    }

    public void setGoodsGroupId(int goodsGroupId) {
        this.goodsGroupId = goodsGroupId;
    }

    public ArrayList<PreOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<PreOrderGoods> goods) {
        this.goods = goods;
    }

    public static class PreOrderGoods implements Serializable {
        private int id;
        private int quantity;
        /**
         * Held exactly as given; nothing here compares or increments it.
         */
        private int version;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
