/*
 * Holds a latitude and longitude pair that can travel either as a Serializable or as a Parcelable.
 * The parcel form writes lat then lon as doubles, and CREATOR reads them back in that same order.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A point on the map: latitude and longitude in degrees. Pages hand it on in their extras. */
public class Coordinates implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
        @Override
        public Coordinates createFromParcel(Parcel in) {
            Coordinates coordinates = new Coordinates();
            // Reads in the order writeToParcel writes, lat first and then lon; swapping either
            // side would exchange the two values.
            coordinates.lat = in.readDouble();
            coordinates.lon = in.readDouble();
            return coordinates;
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }
}
