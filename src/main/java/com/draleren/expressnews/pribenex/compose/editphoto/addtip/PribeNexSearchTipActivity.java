/*
 * Builds its layout in code: a single-line search box above a frame that holds one fragment at a
 * time. The field current tracks that fragment so typed text can be routed to it. Every edit of
 * the box calls search, which passes the keyword to whichever of the all, brand or user fragments
 * is showing; the product fragment gets no keyword. The fragments call back through SearchCallback
 * to fill the box or to show or hide the keyboard. Narrowed searches are pushed on the back stack,
 * so Back returns to the full search.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.search.SearchUserFragment;

import java.util.ArrayList;

import app.util.KeyboardUtil;
import core.SearchCallback;
import de.com.belvonor.android.R;

/**
 * Picks what a tip (or a mention in a post's text) links to: a search box over
 * SearchTipOfAllFragment, which offers recent tags, prices, users, brands, products and places
 * for the keyword. openTypeSearch narrows the search to brands, users or products. The chosen
 * tip comes back from the fragments as "extra_moon_show_tip" with RESULT_OK. Extras: "from_page"
 * (page_type_img or page_type_text), "extra_nearby_location" (the photo's position) and "spIds"
 * (the products already added).
 */
public class PribeNexSearchTipActivity extends PribeNexBaseActivity implements SearchCallback {

    private EditText searchEdit;
    /**
     * Generated at runtime because the container has no layout id; every replace and the lookup on
     * Back target it.
     */
    private int containerId;
    private String fromPage;
    private Coordinates nearbyLocation;
    private ArrayList<String> spIds;
    private Fragment current;
    /**
     * Cleared by fillSearchText around a single setText call, so text that a fragment fills in
     * does not start a new search unless the fragment asks for one.
     */
    private boolean searchOnTextChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromPage = getIntent().getStringExtra("from_page");
        nearbyLocation = getIntent().getParcelableExtra("extra_nearby_location");
        spIds = getIntent().getStringArrayListExtra("spIds");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.post_compose_search_tip_hint);
        // 12dp converted to pixels for this display, then used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        searchEdit.setPadding(padding, padding, padding, padding);
        root.addView(searchEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        // Height 0 with weight 1 lets the fragment area take all the height left below the search
        // box.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Opens on the full search with no keyword.
        current = SearchTipOfAllFragment.newInstance(fromPage, null, nearbyLocation, spIds);
        getSupportFragmentManager().beginTransaction().replace(containerId, current).commit();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchOnTextChange) {
                    search(s.toString());
                }
            }
        });
    }

    /** Narrows the search to "brand", "user" or "sp" (products); other types stay on the full search. */
    public void openTypeSearch(String type) {
        String keyword = searchEdit.getText().toString();
        Fragment fragment;
        switch (type) {
            case "brand":
                fragment = SearchTipOfBrandFragment.newInstance(fromPage, keyword);
                break;
            case "user":
                fragment = SearchUserFragment.newInstance();
                break;
            case "sp": {
                // Unlike the other two, the product fragment gets only the ids of the products
                // already added as arguments, and no keyword.
                fragment = new SearchTipOfSpFragment();
                Bundle args = new Bundle();
                args.putStringArrayList("spIds", spIds);
                fragment.setArguments(args);
                break;
            }
            // Any other type returns before current or the back stack changes.
            default:
                return;
        }
        // current is switched before the commit runs, so later search calls go to the new
        // fragment.
        current = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(type)
                .commit();
        if (fragment instanceof SearchUserFragment) {
            // the user list takes the keyword once its views exist
            getSupportFragmentManager().executePendingTransactions();
            // Seeds the user list with whatever was typed before the switch.
            search(keyword);
        }
    }

    private void search(String keyword) {
        // For any other fragment, such as the product search, the keyword is ignored.
        if (current instanceof SearchTipOfAllFragment) {
            ((SearchTipOfAllFragment) current).searchKeyword(keyword);
        } else if (current instanceof SearchTipOfBrandFragment) {
            ((SearchTipOfBrandFragment) current).performSearch(keyword);
        } else if (current instanceof SearchUserFragment) {
            ((SearchUserFragment) current).setKeyword(keyword);
        }
    }

    @Override
    public void fillSearchText(String keyword, boolean searchOnInput) {
        // setText fires afterTextChanged synchronously, so the flag only needs to hold for this
        // call; it is then reset to true so the user's own typing searches again.
        searchOnTextChange = searchOnInput;
        searchEdit.setText(keyword);
        searchOnTextChange = true;
        // Puts the cursor at the end of the filled text.
        searchEdit.setSelection(searchEdit.getText().length());
    }

    @Override
    public void setKeyboardShown(int show) {
        // Any positive value shows the keyboard; zero or a negative value hides it.
        if (show > 0) {
            KeyboardUtil.showKeyboard(this);
        } else {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop is finished before the container is queried, so current then names
            // the fragment that is back in view.
            getSupportFragmentManager().popBackStackImmediate();
            current = getSupportFragmentManager().findFragmentById(containerId);
        } else {
            super.onBackPressed();
        }
    }
}
