/*
 * Holds a local channel's events as a serializable title, total and list of event items.
 */
package localhome;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalEventItem;

import java.io.Serializable;
import java.util.ArrayList;

/** The events of a local channel. */
public class LocalEventList implements Serializable {
    public String title;
    public int total;
    public ArrayList<LocalEventItem> data;
}
