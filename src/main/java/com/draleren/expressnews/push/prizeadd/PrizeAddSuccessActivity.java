package com.draleren.expressnews.push.prizeadd;

import android.os.Bundle;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;

/** Shown once the prize address was sent: the prize is on its way; the button closes the screen. */
public class PrizeAddSuccessActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prizeadd_success_layout);
        findViewById(R.id.prizeadd_success_done).setOnClickListener(v -> finish());
    }
}
