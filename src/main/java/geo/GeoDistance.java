package geo;

import android.location.Location;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;

/** Distances on the earth between two points. */
public class GeoDistance {

    /** The distance in metres between two points; the largest distance when either is missing. */
    public static double distance(Coordinates from, Coordinates to) {
        if (from == null || to == null) {
            return Double.MAX_VALUE;
        }
        float[] result = new float[1];
        Location.distanceBetween(from.getLat(), from.getLon(), to.getLat(), to.getLon(), result);
        return result[0];
    }
}
