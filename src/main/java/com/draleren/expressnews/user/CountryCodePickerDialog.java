/*
 * Builds a full-screen dialog in code. A list of countries fills the width on the left, and a
 * column of section letters sits on the right. Tapping a row closes the dialog and passes the
 * country at that position in countries to the listener, so the adapter's rows must keep that
 * list's order. Tapping a letter scrolls the list so that the section's first row, found through
 * letterIndexMap, is at the top.
 */
package com.draleren.expressnews.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CountryCode;

/**
 * Picks the country or area of a mobile number: the hot entries first, then all by pinyin, with an
 * index bar of the section letters that jumps to each section.
 */
class CountryCodePickerDialog extends Dialog {

    interface OnCountrySelectedListener {
        void onCountrySelected(CountryCode country);
    }

    CountryCodePickerDialog(Activity activity, ArrayList<CountryCode> countries, ArrayList<CountryCode> hotCountries,
                            HashMap<String, Integer> letterIndexMap, Handler handler, OnCountrySelectedListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);

        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        CountryAndAreaCallingCodeAdapter adapter = new CountryAndAreaCallingCodeAdapter(activity, position -> {
            dismiss();
            listener.onCountrySelected(countries.get(position));
        });
        adapter.setCountries(countries);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout indexBar = new LinearLayout(activity);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        List<Map.Entry<String, Integer>> sections = new ArrayList<>(letterIndexMap.entrySet());
        // A HashMap has no set order, so the letters are sorted by section position to match the
        // order of the sections in the list. For example, A at 2 and B at 9 put A above B.
        sections.sort((a, b) -> Integer.compare(a.getValue(), b.getValue()));
        for (Map.Entry<String, Integer> section : sections) {
            TextView letter = new TextView(activity);
            letter.setText(section.getKey());
            letter.setPadding(16, 4, 16, 4);
            int position = section.getValue();
            // The scroll is posted to the handler instead of running inside the click. The offset
            // 0 puts the section's first row at the top edge.
            letter.setOnClickListener(v -> handler.post(() -> layoutManager.scrollToPositionWithOffset(position, 0)));
            indexBar.addView(letter);
        }
        root.addView(indexBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show so the window fills the screen. It is skipped when the
        // dialog has no window.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
