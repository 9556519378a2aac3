/*
 * Drives the article editor through its text screen under Robolectric. Clicking the add-text entry
 * starts the text activity, the typed paragraph is confirmed there, and the result is handed back
 * to the editor before the test waits for the paragraph to show.
 */
package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.com.belvonor.android.R;

/** A paragraph written in the article editor's text screen shows in the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleEditorJobTest {
    @Test
    public void writtenParagraphShowsInTheArticle() throws Exception {
        Activity editor = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class));
        editor.findViewById(R.id.edit_article_add_text).performClick();
        // The started intent is kept so the result can later be paired with this request.
        Intent textIntent = shadowOf(editor).getNextStartedActivity();
        Activity text = Jobs.launch(textIntent);
        ((EditText) text.findViewById(R.id.article_subContent)).setText("Fit first, then battery life.");
        text.findViewById(R.id.edit_article_text_done).performClick();

        // Robolectric does not route an activity result back by itself, so the text screen's
        // result code and intent are delivered to the editor explicitly, together with the intent
        // that started that screen.
        shadowOf(editor).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertTrue(Jobs.await(() -> Jobs.shows(editor, "Fit first, then battery life.")));
    }
}
