package com.draleren.expressnews.local.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import android.widget.FrameLayout;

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

    @Test
    public void givenLayoutParamsSizeTheViewWhenItsHolderIsMade() {
        VirtualLayoutManager.LayoutParams params = new VirtualLayoutManager.LayoutParams(100, 30);
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(RuntimeEnvironment.getApplication(), new LinearLayoutHelper(), params, 306);
        View view = new View(RuntimeEnvironment.getApplication());
        adapter.setItemView(view);

        adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 306);
        assertEquals(30, view.getLayoutParams().height);
        assertEquals(100, view.getLayoutParams().width);
    }
}
