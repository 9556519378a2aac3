/*
 * Exercises FileUtils in the Robolectric application. It covers byte writes, reads and copies
 * under CACHE_DIR, and text files kept by name through the Context. It also checks what reading a
 * missing file gives, and creating then deleting a directory under mainAppPath.
 */
package storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilsTest {

    @Test
    public void bytesAndTextRoundTripAndMissingFilesReadEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = FileUtils.CACHE_DIR + "drafts" + File.separator;
        assertTrue(FileUtils.writeBytes(dir, "goods", new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readBytes(dir + "goods"));
        assertTrue(FileUtils.copyFile(dir + "goods", dir + "copy"));
        // The directory is expected to hold just goods and its copy: 3 + 3 = 6 bytes.
        assertEquals(6, FileUtils.getDirSize(new File(dir)));

        assertTrue(FileUtils.writeFile(context, "categories.json", "[\"deal\"]"));
        assertEquals("[\"deal\"]", FileUtils.readFile(context, "categories.json"));
        // A missing file read through the Context is expected to come back as an empty string,
        // whereas read on a missing path gives null.
        assertEquals("", FileUtils.readFile(context, "absent.json"));
        assertNull(FileUtils.read(dir + "absent"));
    }

    @Test
    public void deletePathRemovesADirectoryWithItsContent() {
        String dir = FileUtils.mainAppPath + "user" + File.separator;
        // With true as the last argument, the file is expected to exist right away, under dir,
        // with a name ending in the given suffix.
        String path = FileUtils.createFilePath(dir, "_photo.jpg", true);
        assertTrue(path.startsWith(dir) && path.endsWith("_photo.jpg"));
        assertTrue(FileUtils.exists(path));
        // deletePath gets the directory without a trailing separator and is expected to remove it
        // together with the file inside.
        assertTrue(FileUtils.deletePath(FileUtils.mainAppPath + "user"));
        assertFalse(FileUtils.exists(dir));
    }
}
