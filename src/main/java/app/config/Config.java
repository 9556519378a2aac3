package app.config;

/**
 * App-wide constants.
 */
public class Config {
    /** Authority of the app's FileProvider, through which shared files are handed to other apps. */
    public static final String AUTHORITY = "de.com.belvonor.android.fileprovider";
}
