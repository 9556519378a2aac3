/*
 * Carries three category ids both as Serializable and as Parcelable, so it can go into a Bundle
 * either way. The Parcel form writes the three longs in field order, and CREATOR reads them back
 * in the same order through the three-argument constructor.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A category picked for a guide list request: channel, sub-category and tag ids, 0 for none. A
 * page keeps its picks in its saved arguments.
 */
public class RequestCategory implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public static final Creator<RequestCategory> CREATOR = new Creator<RequestCategory>() {
        @Override
        public RequestCategory createFromParcel(Parcel in) {
            // Reads firstId, secondId and thirdId in exactly the order writeToParcel writes them;
            // changing the order on one side alone would mix up the ids without any error.
            return new RequestCategory(in.readLong(), in.readLong(), in.readLong());
        }

        @Override
        public RequestCategory[] newArray(int size) {
            return new RequestCategory[size];
        }
    };

    private long firstId;
    private long secondId;
    private long thirdId;

    /**
     * Leaves all three ids at 0, which the class treats as no pick for each level.
     */
    public RequestCategory() {
    }

    public RequestCategory(long firstId, long secondId, long thirdId) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
    }

    public long getFirstId() {
        return firstId;
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    public long getSecondId() {
        return secondId;
    }

    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(firstId);
        dest.writeLong(secondId);
        dest.writeLong(thirdId);
    }
}
