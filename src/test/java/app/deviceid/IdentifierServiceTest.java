/*
 * Checks the IdentifierService proxy against an in-process Binder. Stub.asInterface wraps the
 * binder, and each proxy call becomes a transaction that VendorService answers.
 */
package app.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdentifierServiceTest {

    /** The vendor's service side: code 1 answers the OAID, code 2 the ad-tracking limit. */
    private static class VendorService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Fails the transaction unless the proxy first wrote this interface token, so a token
            // mismatch makes the test fail.
            data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("oaid-42");
            } else {
                // The proxy must read the int 1 as true for the ad-tracking limit.
                reply.writeInt(1);
            }
            return true;
        }
    }

    @Test
    public void proxyReadsIdentifierFromService() throws Exception {
        IdentifierService service = IdentifierService.Stub.asInterface(new VendorService());

        assertEquals("oaid-42", service.getOaid());
        assertTrue(service.isLimitAdTracking());
    }
}
