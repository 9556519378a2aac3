package com.draleren.expressnews.local.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SingleViewSubAdapterTest {

    @Test
    public void showsItsViewOnlyWhileSetAndNotHidden() {
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(RuntimeEnvironment.getApplication(), new LinearLayoutHelper(), 7);
        assertEquals(0, adapter.getItemCount());

        adapter.setView(new View(RuntimeEnvironment.getApplication()));
        assertEquals(1, adapter.getItemCount());
        assertEquals(7, adapter.getItemViewType(0));

        adapter.setVisible(false, false);
        assertTrue(adapter.isHidden());
        assertEquals(0, adapter.getItemCount());
        adapter.show();
        assertEquals(1, adapter.getItemCount());
    }
}
