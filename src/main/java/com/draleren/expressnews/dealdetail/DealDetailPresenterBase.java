package com.draleren.expressnews.dealdetail;

/**
 * Loads the content of a deal page and hands it to its view; loaded is set once the content has
 * been shown, so the page knows whether to ask for it again.
 */
public abstract class DealDetailPresenterBase {

    /** The page the presenter fills; it hears when the content failed to load. */
    public interface View {
        void onRequestFailed(int statusCode, String message);
    }

    public boolean loaded;

    /** Loads the content again. */
    public abstract void refresh();
}
