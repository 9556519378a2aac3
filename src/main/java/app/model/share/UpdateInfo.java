/*
 * Serializable update notice made of a message, the new version string and a flag for whether to
 * show the message. The flag's getter uses the get prefix rather than is, and reports
 * showUpdateMsg as it was set, false by default.
 */
package app.model.share;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private String message;
    private String newVersion;
    private boolean showUpdateMsg;

    public String getMessage() {
        return message;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean getShowUpdateMsg() {
        return showUpdateMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setShowUpdateMsg(boolean showUpdateMsg) {
        this.showUpdateMsg = showUpdateMsg;
    }

}
