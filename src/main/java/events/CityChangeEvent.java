package events;

/** The user chose another city for the local pages: its id and the name it has in page links. */
public class CityChangeEvent {
    private final String cityId;
    private final String cityUrl;

    public CityChangeEvent(String cityId, String cityUrl) {
        this.cityId = cityId;
        this.cityUrl = cityUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityUrl() {
        return cityUrl;
    }
}
