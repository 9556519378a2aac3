package com.draleren.expressnews.dataengine.user.model;

import java.util.Objects;

/**
 * One entry sent with a collection request (add, remove, move, sort): the collected content's id
 * and its data type, plus its position when sorting. Two items naming the same content are equal,
 * whatever their position.
 */
public class CollectionRequestItem {

    private String collectionId;
    private String dataType;
    private Integer orderNum;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollectionRequestItem)) return false;
        CollectionRequestItem that = (CollectionRequestItem) o;
        return Objects.equals(collectionId, that.collectionId) && Objects.equals(dataType, that.dataType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(collectionId, dataType);
    }
}
