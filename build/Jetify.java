import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun-plugin before build/android.py): rewrites the served AARs that are still built on the
 * old support library (android.support.*) into androidx builds, in place in the AAR directory.
 *
 * Usage: java -cp <jetifier-processor and its dependencies> build/Jetify.java <aar dir> <artifact name>...
 * Each artifact name is matched against the start of the AAR file names (e.g. "vlayout" for vlayout-1.2.40.aar).
 */
public class Jetify {

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        File[] aars = dir.listFiles((d, name) -> name.endsWith(".aar"));
        if (aars == null) {
            return;
        }
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        for (File aar : aars) {
            if (!named(aar.getName(), args) || !usesSupportLibrary(aar)) {
                continue;
            }
            File out = new File(dir, aar.getName() + ".jetified");
            Processor processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
            processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + aar.getName());
        }
    }

    private static boolean named(String fileName, String[] args) {
        for (int i = 1; i < args.length; i++) {
            if (fileName.startsWith(args[i] + "-")) {
                return true;
            }
        }
        return false;
    }

    /** True when the AAR's classes.jar or its res files still name android.support classes. */
    private static boolean usesSupportLibrary(File aar) throws Exception {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes != null) {
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry entry = jar.getNextEntry(); entry != null; entry = jar.getNextEntry()) {
                        if (contains(jar, "android/support/")) {
                            return true;
                        }
                    }
                }
            }
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.getName().startsWith("res/") && entry.getName().endsWith(".xml")
                        && contains(zip.getInputStream(entry), "android.support.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(InputStream in, String text) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(text);
    }
}
