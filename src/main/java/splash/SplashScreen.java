package splash;

import java.io.Serializable;

/** A splash screen the server sends; the app stores the list and remembers which ids were shown. */
public class SplashScreen implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
