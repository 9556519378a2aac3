/*
 * Serializable model of a local-channel city with a plain getter and setter for each field. getLat
 * and getLon read the city centre through position and fall back to 0 when position is null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;

import java.io.Serializable;

/**
 * A city of the local channel. status tells whether the channel is there yet ("opened",
 * "upcoming"); position is the city centre.
 */
public class CityInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String nameEn;
    private String relationName;
    private String status;
    private String image;
    private String url;
    /**
     * May be null; read coordinates through getLat and getLon rather than from position directly,
     * to avoid a NullPointerException.
     */
    private Coordinates position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Coordinates getPosition() {
        return position;
    }

    public void setPosition(Coordinates position) {
        this.position = position;
    }

    /** The latitude of the city centre, 0 when unknown. */
    public double getLat() {
        return position == null ? 0 : position.getLat();
    }

    /**
     * Uses the same null guard as getLat: with no position it returns 0, so callers cannot tell a
     * missing centre from a real point at longitude 0.
     */
    public double getLon() {
        return position == null ? 0 : position.getLon();
    }
}
