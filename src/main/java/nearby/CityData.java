package nearby;

import java.io.Serializable;

/**
 * The city an IP address is located in: its Chinese and English names and its coordinates.
 */
public class CityData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nameCn;
    private String nameEn;
    private double lat;
    private double lon;

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
