package model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import java.io.Serializable;

/** An entry of a local channel's column or member list, with the business it belongs to. */
public class SpecialItem implements Serializable {
    public String id;
    public String name;
    public DealVenue bizInfo;
}
