/*
 * Stores cities and locations through SettingsUtil's static methods on the Robolectric application
 * context and checks which one the getters prefer. The city helper builds a CityInfo whose
 * position has lon set to the negated lat, or no position when lat is null. The second test checks
 * that the debug https switch counts only while debug support is on, while the plain switch counts
 * on its own.
 */
package com.draleren.expressnews.more.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilTest {

    private static CityInfo city(String id, Double lat) {
        CityInfo city = new CityInfo();
        city.setId(id);
        // A null lat leaves the city without a position; the preference test uses this to show
        // that such a user city is passed over.
        if (lat != null) {
            Coordinates position = new Coordinates();
            position.setLat(lat);
            position.setLon(-lat);
            city.setPosition(position);
        }
        return city;
    }

    @Test
    public void userSetCityWithPositionWinsOverGpsCity() {
        Context context = RuntimeEnvironment.getApplication();
        // No city has been saved in this test's application yet, so both getters start at null.
        assertNull(SettingsUtil.getCityPreferCurrent(context));
        assertNull(SettingsUtil.getCoordinatesPrefer(context));

        SettingsUtil.saveSysGpsCity(context, city("nyc", 40.7));
        assertEquals("nyc", SettingsUtil.getCityPreferCurrent(context).getId());
        assertEquals(40.7, SettingsUtil.getCoordinatesPrefer(context).getLat(), 0);

        // A user city without a position does not replace the GPS city.
        SettingsUtil.saveUserSetCity(context, city("sf", null));
        assertEquals("nyc", SettingsUtil.getCityPreferCurrent(context).getId());
        SettingsUtil.saveUserSetCity(context, city("sf", 37.8));
        assertEquals("sf", SettingsUtil.getCityPreferCurrent(context).getId());
        // getCurrentCoordinates takes no context and still gives the user city's position, 37.8.
        assertEquals(37.8, SettingsUtil.getCurrentCoordinates().getLat(), 0);

        SettingsUtil.clearUserSetCity(context);
        // After the user city is cleared, a GPS location without a city leaves
        // getCityPreferCurrent at null. The coordinates still read 1.5, even through a null
        // context.
        SettingsUtil.saveSysGpsLocation(context, city("", 1.5).getPosition(), true);
        assertNull(SettingsUtil.getCityPreferCurrent(context));
        assertEquals(1.5, SettingsUtil.getCoordinatesPrefer(null).getLat(), 0);
    }

    @Test
    public void debugHttpsSwitchCountsOnlyWithDebugSupport() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsUtil.setHttpsDisabledDebug(context, true);
        // The debug switch is ignored while debug support is off.
        assertFalse(SettingsUtil.isHttpsDisabled());
        SettingsUtil.setDebugSupport(context, true);
        assertTrue(SettingsUtil.isHttpsDisabled());

        SettingsUtil.setDebugSupport(context, false);
        SettingsUtil.setHttpsDisabled(context, true);
        // With debug support off again, the non-debug switch still disables https.
        assertTrue(SettingsUtil.isHttpsDisabled());
    }
}
