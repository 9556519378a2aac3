/*
 * Holds LocalEventItem entries beside a total count, a title and a Scheme.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeReportList implements Serializable {
    public int total;
    public ArrayList<LocalEventItem> data;
    public Scheme scheme;
    public String title;
}
