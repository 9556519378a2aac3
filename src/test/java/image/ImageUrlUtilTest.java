/*
 * Pins down how ImageUrlUtil appends an imageView2 query carrying the mode, the width, an optional
 * height and an optional webp format. A scheme-relative address gains https, and an address that
 * already has a query gets the part after &. An earlier imageView2 part is replaced, while a local
 * path or null comes back unchanged.
 */
package image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUrlUtilTest {

    @Test
    public void sizesBecomeImageServerParameters() {
        String url = "https://img.example/a.jpg";
        // resize with one size uses it for both w and h, and the last argument becomes the mode.
        assertEquals(url + "?imageView2/2/w/320/h/320", ImageUrlUtil.resize(url, 320, 2));
        // A height of 0 leaves out the h part.
        assertEquals(url + "?imageView2/3/w/1080", ImageUrlUtil.resize(url, 1080, 0, 3));
        assertEquals(url + "?imageView2/2/w/480", ImageUrlUtil.resizeWidth(url, 480));
        assertEquals(url + "?imageView2/1/w/300/h/200/format/webp", ImageUrlUtil.convertImageUrlEx(url, 300, 200, 1, true));
        assertEquals("https://img.example/b.png?x=1&imageView2/1/w/240/h/240", ImageUrlUtil.getResizedUrl("//img.example/b.png?x=1", 240, 1));
    }

    @Test
    public void resizedOrLocalAddressesAreNotResizedTwice() {
        assertEquals("https://img.example/a.jpg?imageView2/2/w/100/h/100",
                ImageUrlUtil.resize("https://img.example/a.jpg?imageView2/1/w/640", 100, 2));
        assertEquals("/sdcard/a.jpg", ImageUrlUtil.resize("/sdcard/a.jpg", 320, 2));
        assertEquals(null, ImageUrlUtil.resize(null, 320, 2));
        // With true, formatUrl turns an http address into https.
        assertEquals("https://img.example/a.jpg", ImageUrlUtil.formatUrl("http://img.example/a.jpg", true));
    }
}
