/*
 * Serializable holder for an image string and a qrcode string.
 */
package app.model.share;

import java.io.Serializable;

public class QrCodeInfo implements Serializable {
    public String image;
    public String qrcode;
}
