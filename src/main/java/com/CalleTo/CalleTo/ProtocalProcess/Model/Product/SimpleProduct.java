/*
 * Carries one product's listing data: ids, title, image, store, prices, discount texts, counts,
 * awards and a Scheme. Values enter through setters or public fields. writeToParcel and the Parcel
 * constructor move the fields through a Parcel in one shared order, and CREATOR lets Android
 * rebuild instances from it. isWareHouseSp derives a flag from isDmSp and subType. Java
 * serialization of the same object also writes scheme and awards, so what they hold must be
 * serializable too.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Product;

import android.os.Parcel;
import android.os.Parcelable;

import app.feed.Scheme;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Passed between Android components as a Parcelable and also Java-serializable. Both paths
 * carry every field.
 */
public class SimpleProduct implements Serializable, Parcelable {

    /**
     * These are strings, so compare them with equals. Nothing in this class reads them.
     */
    public static final String TYPE_DEAL = "2";
    public static final String TYPE_SP = "4";

    /**
     * An isDmSp that has been set decides in both directions. Only when it is null does subType
     * decide, giving true for 0, 1, 4 or 5. For example, subType 4 with isDmSp null gives true,
     * subType 4 with isDmSp false gives false, and subType 2 with null gives false.
     */
    public boolean isWareHouseSp() {
       if(isDmSp != null){
           return isDmSp;
       }
       return subType == 0 || subType == 1 || subType == 4 || subType == 5;
    }

    /**
     * Pinned ID for Java serialization, so the ID is not derived from the shape of the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id, title, imageUrl, buyUrl and storeName start as empty strings, while the other String
     * fields start null. The getters return whatever is stored, with no substitution.
     */
    private String id = "";
    private String title = "";
    private String titleEx;
    private String imageUrl = "";
    private String buyUrl = "";
    private String storeName = "";
    private int storeId = 0;
    private String spDiscountId;
    private String spId;
    private boolean newSp;
    private String price;
    private String originPrice;
    private String discountDescCn;
    private String discountDescEn;
    private int viewNum = 0;
    private String type;
    private String dealSummary;
    private String brandName;
    /**
     * Public and non-final, so callers may replace or mutate the list. writeToParcel writes
     * whatever list is here at that moment.
     */
    public ArrayList<String> awards = new ArrayList<>();
    public String finalPriceNum;
    public String finalPriceCode;
    public int subType;
    /**
     * Boxed so that null can mean "not set", which makes isWareHouseSp fall back to subType.
     */
    public Boolean isDmSp;
    public Scheme scheme;

    public String getBrandName() {
        return brandName;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getDealSummary() {
        return dealSummary;
    }

    public String getDiscountDescCn() {
        return discountDescCn;
    }

    public String getDiscountDescEn() {
        return discountDescEn;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getSpDiscountId() {
        return spDiscountId;
    }

    public String getSpId() {
        return spId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEx() {
        return titleEx;
    }

    public String getType() {
        return type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public boolean isNewSp() {
        return newSp;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public void setDealSummary(String dealSummary) {
        this.dealSummary = dealSummary;
    }

    public void setDiscountDescCn(String discountDescCn) {
        this.discountDescCn = discountDescCn;
    }

    public void setDiscountDescEn(String discountDescEn) {
        this.discountDescEn = discountDescEn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNewSp(boolean newSp) {
        this.newSp = newSp;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpDiscountId(String spDiscountId) {
        this.spDiscountId = spDiscountId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEx(String titleEx) {
        this.titleEx = titleEx;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Parcel data carries no field names, so this write order must match the read order in the
     * Parcel constructor exactly. A field added, removed or moved on only one side shifts every
     * later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.titleEx);
        dest.writeString(this.imageUrl);
        dest.writeString(this.buyUrl);
        dest.writeString(this.storeName);
        dest.writeInt(this.storeId);
        dest.writeString(this.spDiscountId);
        dest.writeString(this.spId);
        // The boolean is stored as one byte, 1 or 0, and the constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.newSp ? (byte) 1 : (byte) 0);
        dest.writeString(this.price);
        dest.writeString(this.originPrice);
        dest.writeString(this.discountDescCn);
        dest.writeString(this.discountDescEn);
        dest.writeInt(this.viewNum);
        dest.writeString(this.type);
        dest.writeString(this.dealSummary);
        dest.writeString(this.brandName);
        dest.writeString(this.finalPriceNum);
        dest.writeString(this.finalPriceCode);
        dest.writeInt(this.subType);
        dest.writeStringList(this.awards);
        // writeValue tags the value with its kind, which lets a null Boolean survive the trip and
        // read back as null.
        dest.writeValue(this.isDmSp);
        // Scheme is Java-serialized inside the Parcel. Passing it to writeSerializable without a
        // cast compiles only because Scheme is Serializable.
        dest.writeSerializable(this.scheme);
    }

    /**
     * Leaves every field at its initializer value. Callers fill the rest through setters or public
     * fields.
     */
    public SimpleProduct() {
    }

    /**
     * Field initializers run before these reads, and awards is filled in place. A string written
     * as null reads back as null, even where the field defaults to "".
     */
    protected SimpleProduct(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.titleEx = in.readString();
        this.imageUrl = in.readString();
        this.buyUrl = in.readString();
        this.storeName = in.readString();
        this.storeId = in.readInt();
        this.spDiscountId = in.readString();
        this.spId = in.readString();
        this.newSp = in.readByte() != 0;
        this.price = in.readString();
        this.originPrice = in.readString();
        this.discountDescCn = in.readString();
        this.discountDescEn = in.readString();
        this.viewNum = in.readInt();
        this.type = in.readString();
        this.dealSummary = in.readString();
        this.brandName = in.readString();
        this.finalPriceNum = in.readString();
        this.finalPriceCode = in.readString();
        this.subType = in.readInt();
        in.readStringList(this.awards);
        // The cast holds because the matching write stored either a Boolean or null.
        this.isDmSp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.scheme = (Scheme) in.readSerializable();
    }

    /**
     * Android finds this public static field by its name, CREATOR, to rebuild single objects and
     * arrays from a Parcel. Keep that name and those modifiers.
     */
    public static final Creator<SimpleProduct> CREATOR = new Creator<SimpleProduct>() {
        @Override
        public SimpleProduct createFromParcel(Parcel source) {
            return new SimpleProduct(source);
        }

        @Override
        public SimpleProduct[] newArray(int size) {
            return new SimpleProduct[size];
        }
    };

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
