package app.product;

import java.io.Serializable;

/** The user who posted a product ("user" deals): shown by name and avatar. */
public class FansInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
