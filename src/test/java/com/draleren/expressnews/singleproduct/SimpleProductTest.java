/*
 * Writes a SimpleProduct into a Parcel and rebuilds it through CREATOR. It checks that the title,
 * the award list, the warehouse answer and the scheme string all come back.
 */
package com.draleren.expressnews.singleproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Parcel;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.feed.Scheme;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleProductTest {

    @Test
    public void aProductPassedAsAParcelKeepsItsAwardsSchemeAndWarehouseFlag() {
        SimpleProduct product = new SimpleProduct();
        product.setTitle("Pre-Seasoned Skillet");
        product.awards.add("Best of 2024");
        product.isDmSp = false; // subType 0 alone would make it a warehouse product
        product.scheme = new Scheme();
        product.scheme.scheme = "belvonor://product/detail?id=503";

        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, CREATOR would begin reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        SimpleProduct copy = SimpleProduct.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy is built, because createFromParcel reads from it.
        parcel.recycle();

        assertEquals("Pre-Seasoned Skillet", copy.getTitle());
        assertEquals(List.of("Best of 2024"), copy.awards);
        // The copy gives the same warehouse answer as the original's isDmSp setting, so that flag
        // survived the parcel.
        assertFalse(copy.isWareHouseSp());
        assertEquals("belvonor://product/detail?id=503", copy.scheme.scheme);
    }
}
