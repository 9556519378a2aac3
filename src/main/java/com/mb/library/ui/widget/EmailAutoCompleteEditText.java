/*
 * Rebuilds the suggestion list after every text change: the part after the first '@' is matched
 * against a fixed list of nine domains, and each domain that starts with it, but is not already
 * complete, is offered as name@domain. Threshold 1 lets the list open once a single character is
 * typed.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail input that offers the common mail domains as the user types: "tom@g" suggests
 * "tom@gmail.com".
 */
public class EmailAutoCompleteEditText extends AppCompatAutoCompleteTextView {
    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
            "icloud.com", "qq.com", "163.com", "126.com", "sina.com"};

    public EmailAutoCompleteEditText(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
            }
        });
    }

    private void updateSuggestions(String text) {
        List<String> suggestions = new ArrayList<>();
        int at = text.indexOf('@');
        // Requires a non-empty name: "@g" suggests nothing, while "tom@" matches all nine domains.
        if (at > 0) {
            String name = text.substring(0, at);
            String typed = text.substring(at + 1);
            for (String domain : DOMAINS) {
                if (domain.startsWith(typed) && !domain.equals(typed)) {
                    suggestions.add(name + "@" + domain);
                }
            }
        }
        // A new adapter is set even when the list is empty, so stale suggestions never stay.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}
