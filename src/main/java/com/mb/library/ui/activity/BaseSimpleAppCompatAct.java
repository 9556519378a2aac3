package com.mb.library.ui.activity;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * Base of single-screen pages (a form, a filter, a search box) with no list paging: the
 * swipe-to-close page with its title bar, loading bar, progress dialog and request callbacks.
 */
public class BaseSimpleAppCompatAct extends SlideBackAppCompatActivity {
}
