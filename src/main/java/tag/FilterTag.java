package tag;

import java.io.Serializable;
import java.util.Map;

/**
 * A selectable tag of the filter and rule tag clouds: an id and its shown name, optionally the
 * condition it stands for (type and value), a link, and extra request parameters.
 */
public class FilterTag implements Serializable {
    private final String id;
    private final String name;
    private String type;
    private String value;
    private String url;
    private Map params;
    public boolean selected;

    public FilterTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public FilterTag(String id, String name, String url) {
        this(id, name);
        this.url = url;
    }

    /** A rule condition: its label is the shown name, type and value the condition. */
    public FilterTag(String id, String label, String type, String value) {
        this(id, label);
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /** Identifies the condition: type and value, or the id for a tag without a condition. */
    public String getKey() {
        return type == null ? id : type + ":" + value;
    }

    public String getUrl() {
        return url;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
