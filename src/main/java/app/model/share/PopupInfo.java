/*
 * Serializable popup data made of a title and a close flag.
 */
package app.model.share;

import java.io.Serializable;

public class PopupInfo implements Serializable {

    public String title;
    public boolean close;

}
