/*
 * Plain serializable holder for one customer-service row, with a getter and setter for each field
 * and no logic. dataType picks how the row is drawn, and type says which channel it describes.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/**
 * One way to reach customer service (WeChat, mail, phone) or the service hours. dataType is the
 * row's view type (34 a contact, 35 the hours); type names the channel ("csWechat", "csEmail",
 * "csPhone").
 */
public class ContactInfo implements Serializable {
    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class shape, and
     * any field change breaks reading older serialized copies.
     */
    private int dataType;
    private String type;
    private String contactName;
    private String contactLogo;
    private String contactNumber;
    private String contactDesc;
    /**
     * Stored as an opaque string; nothing in this class parses or checks it.
     */
    private String trackInfo;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactLogo() {
        return contactLogo;
    }

    public void setContactLogo(String contactLogo) {
        this.contactLogo = contactLogo;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactDesc() {
        return contactDesc;
    }

    public void setContactDesc(String contactDesc) {
        this.contactDesc = contactDesc;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }
}
