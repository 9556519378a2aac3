/*
 * A sheet with two actions. Both end in deliver, which passes a result to the listener and then
 * dismisses. Cancelling the sheet reports RESULT_CANCELED instead. The search action opens
 * ActivitySearchGeoAddress through a launcher registered when the fragment is built. Only an OK
 * result from that screen is passed on, so other outcomes leave the sheet open.
 */
package com.draleren.expressnews.pribenex.compose.post.geoAddress;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;

import de.com.belvonor.android.R;

/**
 * Sheet to switch the place a list is about: back to the user's own location
 * ("extra_geo_need_relocate") or another place found by search ("extra_geo_address"). The choice
 * goes to the listener as a result code and data, like a screen's result.
 */
public class SwitchLocationFragment extends DialogFragment {

    /** The outcome of the sheet: RESULT_OK with the choice, or RESULT_CANCELED. */
    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    /**
     * These live only in fields, not in arguments. The no-argument constructor leaves all three
     * null, so the sheet then shows no current place and reports to nobody.
     */
    private final String from;
    private final GeoAddress current;
    private final OnResultListener listener;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> searchLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A search that ends without RESULT_OK leaves this sheet open for another choice.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    deliver(Activity.RESULT_OK, result.getData());
                }
            });

    public SwitchLocationFragment() {
        this(null, null, null);
    }

    public SwitchLocationFragment(String from, GeoAddress current, OnResultListener listener) {
        this.from = from;
        this.current = current;
        this.listener = listener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs on cancel, such as back or a touch outside. deliver dismisses rather than cancels,
        // so a chosen result is not followed by RESULT_CANCELED.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_location, container, false);
        TextView currentText = view.findViewById(R.id.current_location);
        // With no current place, the text keeps what the layout gives it.
        if (current != null) {
            currentText.setText(current.getDisplayName());
        }
        view.findViewById(R.id.relocate).setOnClickListener(v -> {
            Intent data = new Intent();
            // The relocate result carries only this flag and no address.
            data.putExtra("extra_geo_need_relocate", true);
            deliver(Activity.RESULT_OK, data);
        });
        view.findViewById(R.id.search_location).setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), ActivitySearchGeoAddress.class);
            // The search screen gets the same "from" value this sheet was built with.
            intent.putExtra("from", from);
            searchLauncher.launch(intent);
        });
        return view;
    }

    private void deliver(int resultCode, Intent data) {
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
        // Dismisses after the listener has run. Allowing state loss lets it close even when the
        // search result arrives after state was saved.
        dismissAllowingStateLoss();
    }
}
