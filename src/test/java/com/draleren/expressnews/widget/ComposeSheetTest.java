/*
 * Builds a ComposeSheet under a Material Components theme, clicks its three choice views in order,
 * and checks that each click reaches its matching listener method once. The post view calls
 * onPicPostClick, the article view calls onGuideClicked, and the disclosure view calls
 * onDisclosureClicked.
 */
package com.draleren.expressnews.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.com.belvonor.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeSheetTest {

    @Test
    public void eachChoiceReachesTheNameThePageListensUnder() {
        List<String> calls = new ArrayList<>();
        ComposeSheet.ComposeSheetListener listener = new ComposeSheet.ComposeSheetListener() {
            @Override
            public void onPicPostClick() {
                calls.add("post");
            }

            @Override
            public void onGuideClicked() {
                calls.add("article");
            }

            @Override
            public void onDisclosureClicked() {
                calls.add("disclosure");
            }
        };
        // Wraps the application in a Material Components light theme before the sheet inflates its
        // views; "deal_main_page" is passed as the sheet's page name.
        ComposeSheet sheet = new ComposeSheet(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light), "deal_main_page", listener);
        sheet.findViewById(R.id.compose_sheet_post).performClick();
        sheet.findViewById(R.id.compose_sheet_article).performClick();
        sheet.findViewById(R.id.compose_sheet_disclosure).performClick();

        // Both order and count matter: a click that fires twice or reaches the wrong method
        // changes this list.
        assertEquals(List.of("post", "article", "disclosure"), calls);
    }
}
