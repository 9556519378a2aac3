package com.draleren.expressnews.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.com.belvonor.android.R;

/**
 * The bottom sheet that asks what to create: a photo post, an article or a deal disclosure. Each
 * choice closes the sheet and goes to the listener.
 */
public class ComposeSheet extends BottomSheetDialog {

    /**
     * The three choices. Each stands under the names its pages use; a page overrides the one it
     * knows and the others lead to it.
     */
    public interface ComposeSheetListener {
        default void onPostClick() {
            onPostClicked();
        }

        default void onPostClicked() {
            onPicPostClick();
        }

        default void onPicPostClick() {
            onCreateClick();
        }

        default void onCreateClick() {
        }

        default void onArticleClick() {
            onArticlePostClick();
        }

        default void onArticlePostClick() {
            onGuideClick();
        }

        default void onGuideClick() {
            onGuideClicked();
        }

        default void onGuideClicked() {
        }

        default void onDisclosureClick() {
            onDisclosureClicked();
        }

        default void onDisclosureClicked() {
        }
    }

    public interface OnComposeClickListener extends ComposeSheetListener {
    }

    /**
     * source names the page the sheet is opened on (e.g. "deal_main_page").
     */
    public ComposeSheet(Context context, String source, ComposeSheetListener listener) {
        super(context);
        setContentView(R.layout.compose_sheet);
        findViewById(R.id.compose_sheet_post).setOnClickListener(v -> {
            dismiss();
            listener.onPostClick();
        });
        findViewById(R.id.compose_sheet_article).setOnClickListener(v -> {
            dismiss();
            listener.onArticleClick();
        });
        findViewById(R.id.compose_sheet_disclosure).setOnClickListener(v -> {
            dismiss();
            listener.onDisclosureClick();
        });
        findViewById(R.id.compose_sheet_cancel).setOnClickListener(v -> dismiss());
    }

    public void showSheet() {
        show();
    }
}
