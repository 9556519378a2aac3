/*
 * Subclasses BaseDealItem with a card whose view is a single text line, one load task that sets a
 * flag, and, when asked, one image request that cannot load. generate builds the view, starts
 * generation, and idles the main looper until the callback replaces the "pending" marker. A card
 * without an image runs its task, answers with a null error and has a source of non-zero size; the
 * broken-image card answers with an error text and has no source.
 */
package com.draleren.expressnews.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A share card is captured only after its background tasks ran; a card whose image can't load reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDealItemTest {

    private static class Card extends BaseDealItem<String> {
        /**
         * Atomic so that a write from whichever thread runs the task is visible to the test
         * thread.
         */
        final AtomicBoolean taskRan = new AtomicBoolean();
        final boolean brokenImage;

        Card(Activity activity, Callback<String> callback, boolean brokenImage) {
            super(activity, callback);
            this.brokenImage = brokenImage;
        }

        @Override
        protected int getLayoutId(String data) {
            // A framework layout whose root is a TextView, which is why bindData can cast
            // rootView.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindData(String data) {
            ((TextView) rootView).setText(data);
        }

        @Override
        protected List<ImageItem> buildImageRequests(String data) {
            List<ImageItem> images = new ArrayList<>();
            if (brokenImage) {
                // The .invalid domain is reserved and does not resolve, so this image fails to
                // load; the null second argument is passed as is.
                images.add(new ImageItem("https://example.invalid/a.png", null));
            }
            return images;
        }

        @Override
        protected List<LoadTask> buildTasks(String data) {
            List<LoadTask> tasks = new ArrayList<>();
            // Lets the test confirm that the tasks ran before the card reported back.
            tasks.add(() -> taskRan.set(true));
            return tasks;
        }
    }

    /** Makes a card and waits for its answer: null on success, else the error. */
    private static Card generate(Activity activity, boolean brokenImage, AtomicReference<String> answer)
            throws InterruptedException {
        // A marker distinct from null (success) and from "cancelled", so the loop below can tell
        // "no answer yet" from any answer. The reference is reused across calls, so it has to be
        // reset here.
        answer.set("pending");
        Card card = new Card(activity, new BaseDealItem.Callback<String>() {
            @Override
            public void onGenerated(BaseDealItem<String> item, String error) {
                answer.set(error);
            }

            @Override
            public void onCancelled() {
                answer.set("cancelled");
            }
        }, brokenImage);
        // Builds the view first, then starts generation with the same data.
        card.createView(null, "Medal");
        card.generate("Medal");
        // Up to 200 rounds with a 10 ms sleep each, about 2 seconds. Each round idles the main
        // looper so that posted callbacks run, and the loop exits as soon as the answer changes.
        for (int i = 0; i < 200 && "pending".equals(answer.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return card;
    }

    @Test
    public void cardIsCapturedAfterItsTasksOrReportsAMissingImage() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> answer = new AtomicReference<>();

        Card card = generate(activity, false, answer);
        // A null error means the card was generated successfully.
        assertNull(answer.get());
        assertTrue(card.taskRan.get());
        assertNotNull(card.getSource());
        assertTrue(card.getSource().getWidth() > 0 && card.getSource().getHeight() > 0);

        Card broken = generate(activity, true, answer);
        // The error text the card reports when its image fails to load.
        assertEquals("图片加载失败", answer.get());
        assertNull(broken.getSource());
    }
}
