package location;

import android.location.Location;

import androidx.annotation.NonNull;

/** Receives the result of LocationHelper.requestUpdates. */
public abstract class LocationResultCallback {
    /** The device's location; null when none is known. */
    public abstract void onLocation(Location location);

    public abstract void onFailure(@NonNull Exception e);
}
