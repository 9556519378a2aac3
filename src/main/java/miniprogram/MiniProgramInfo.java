package miniprogram;

import java.io.Serializable;

/**
 * The WeChat mini program a share opens: the mini program's id (its user name) and the page path
 * inside it, as sent in a share info's "miniprogram" object.
 */
public class MiniProgramInfo implements Serializable {
    private String miniprogramId;
    private String miniprogramPath;

    public String getMiniprogramId() {
        return miniprogramId;
    }

    public String getMiniprogramPath() {
        return miniprogramPath;
    }
}
