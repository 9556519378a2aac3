package initconfig;

/**
 * The settings the toolkit utilities start with (toolkit.Utils.init): the tag of their log lines,
 * whether they log at all, and whether log lines also go to a file.
 */
public class UtilsConfig {

    public String globalTag = "ExpressNews";
    public boolean logEnabled = true;
    public boolean logToFile = false;
}
