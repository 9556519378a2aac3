package miniprogram;

import java.io.Serializable;

/**
 * The WeChat mini program a share opens: the mini program's user name (appid) and the page path
 * inside it, as sent in a share info's "miniprogram" object.
 */
public class MiniProgramInfo implements Serializable {
    public String appid = "";
    public String path = "";
}
