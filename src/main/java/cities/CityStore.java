package cities;

import android.content.Context;
import android.content.SharedPreferences;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The cities of the local pages the app has been told of, kept by id across launches, so a page
 * opened with only a city id can show the city.
 */
public class CityStore {
    private static final String PREFS = "local_cities";
    private static CityStore instance;

    private final SharedPreferences prefs;

    private CityStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CityStore getInstance(Context context) {
        if (instance == null) {
            instance = new CityStore(context.getApplicationContext());
        }
        return instance;
    }

    /** The city with this id, or null when the app has not been told of it. */
    public CityInfo getCity(String cityId) {
        String json = cityId == null ? null : prefs.getString(cityId, null);
        return json == null ? null : JSON.parseObject(json, CityInfo.class);
    }

    public void saveCities(List<CityInfo> cities) {
        SharedPreferences.Editor editor = prefs.edit();
        for (CityInfo city : cities) {
            if (city != null && city.getId() != null) {
                editor.putString(city.getId(), JSON.toJSONString(city));
            }
        }
        editor.apply();
    }
}
