package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;
import java.util.List;

/** Runtime permissions of the app: location above all, and the names shown when one is refused. */
public class PermissionUtil {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Runtime permissions exist from Android 6. */
    public static boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContextHolder.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    public static boolean hasLocationPermission(Context context) {
        for (String permission : LOCATION) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Whether location (GPS or network) is switched on for the device. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** The newest last-known fix of the GPS and network providers, or null when there is none or no permission. */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // A provider that is missing or not permitted gives no fix.
                }
            }
        }
        return best;
    }

    public static boolean isLocationSwitchOn(Context context) {
        return isLocationEnabled(context);
    }

    /** The permission is there but location is off: only the system settings can help. */
    public static boolean shouldOpenLocationSettings(Activity activity) {
        return hasLocationPermission(activity) && !isLocationEnabled(activity);
    }

    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static void openLocationSettings(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Asks for location, from the fragment when there is one, else from the activity. */
    public static void requestLocationPermission(Activity activity, Fragment fragment, int requestCode) {
        if (fragment != null) {
            fragment.requestPermissions(LOCATION, requestCode);
        } else if (activity != null && isPermissionRequired()) {
            activity.requestPermissions(LOCATION, requestCode);
        }
    }

    /** Adds the permissions the app asks for at first start that are not granted yet. */
    public static void addRequiredPermissions(LinkedHashSet<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** The permissions as the user knows them, "定位、存储". */
    public static String getPermissionNames(List<String> permissions) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                names.add(nameOf(permission));
            }
        }
        return String.join("、", names);
    }

    public static String formatPermissionNames(List<String> permissions) {
        return getPermissionNames(permissions);
    }

    static String nameOf(String permission) {
        if (permission == null) {
            return "";
        }
        if (permission.contains("LOCATION")) {
            return "定位";
        }
        if (permission.contains("STORAGE") || permission.contains("MEDIA")) {
            return "存储";
        }
        if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机";
        }
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            return "电话";
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
