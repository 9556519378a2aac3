/*
 * Serializable share-scene settings: a scene name, a type code, a list of platform names and a
 * boolean flag. The flag's getter and setter carry @JSONField naming it isThirdPlatform. That way
 * fastjson reads and writes the JSON key with its "is" prefix, instead of deriving the name
 * thirdPlatform from the getter.
 */
package app.model.share;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneConfig implements Serializable {

    private String scene;
    private ArrayList<String> thirdPlatforms;
    private int type;
    private boolean isThirdPlatform;

    public String getScene() {
        return scene;
    }

    public ArrayList<String> getThirdPlatforms() {
        return thirdPlatforms;
    }

    public int getType() {
        return type;
    }

    @JSONField(name = "isThirdPlatform")
    public boolean isThirdPlatform() {
        return isThirdPlatform;
    }

    @JSONField(name = "isThirdPlatform")
    public void setIsThirdPlatform(boolean thirdPlatform) {
        isThirdPlatform = thirdPlatform;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setThirdPlatforms(ArrayList<String> thirdPlatforms) {
        this.thirdPlatforms = thirdPlatforms;
    }

    public void setType(int type) {
        this.type = type;
    }

}
