package com.draleren.expressnews.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import app.route.Navigator;

/** The deals of one store (extras "title": its name, "storeid"): shown as the deal search for that store. */
public class StoreDealList extends BaseSimpleAppCompatAct {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigator.openStoreDeals(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("storeid"));
        finish();
    }
}
