package location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/** Gets the device's location from Google Play services' fused location provider. */
public final class LocationHelper {
    private LocationHelper() {
    }

    /**
     * Hands the last known location to the callback; with update, a fresh fix is asked for too and
     * handed on once it comes. Without the location permission the callback hears a failure.
     */
    @SuppressWarnings("MissingPermission")
    public static void requestUpdates(Activity activity, boolean update, LocationResultCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure(new SecurityException("location permission not granted"));
            return;
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
        client.getLastLocation()
                .addOnSuccessListener(activity, callback::onLocation)
                .addOnFailureListener(activity, callback::onFailure);
        if (update) {
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setNumUpdates(1);
            client.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    callback.onLocation(result.getLastLocation());
                }
            }, Looper.getMainLooper());
        }
    }
}
