/*
 * Searches places as the user types and lists the matches; a tap either returns the place or opens
 * the posts around it. Each text change calls search, which cancels any pending request before
 * starting a new one on an IO thread. The result replaces the shared addresses list on the main
 * thread, and the anonymous adapter reads that list. onAddressPicked then decides, from how the
 * screen was started, where the picked place goes.
 */
package com.draleren.expressnews.pribenex.compose.post.geoAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import app.route.Navigator;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import de.com.belvonor.android.R;

/**
 * Searches places by name. A place picked for a screen that waits for the result goes back to it
 * as "extra_geo_address"; opened to switch location ("extra_is_switch_location") with no one
 * waiting, it opens the posts around the picked place.
 */
public class ActivitySearchGeoAddress extends SlideBackAppCompatActivity {

    /**
     * Read by the adapter and replaced by onAddressesLoaded. It only changes on the main thread,
     * which keeps it in step with the adapter's notifications.
     */
    private final ArrayList<GeoAddress> addresses = new ArrayList<>();
    /**
     * Holds at most one pending search, because search clears it before adding a new one.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_geo_address);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        EditText searchText = findViewById(R.id.search_text);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_geo_address, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                GeoAddress address = addresses.get(position);
                ((TextView) holder.itemView.findViewById(R.id.address_name)).setText(address.getDisplayName());
                // Holders are reused, so the click listener is set on every bind to capture this
                // row's address.
                holder.itemView.setOnClickListener(v -> onAddressPicked(address));
            }

            @Override
            public int getItemCount() {
                return addresses.size();
            }
        };
        recyclerView.setAdapter(adapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty and clears the list.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keywords) {
        // Disposes the previous request so that a slower, older response cannot overwrite the
        // results for newer text.
        disposables.clear();
        if (keywords.isEmpty()) {
            addresses.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Asks for the first page of at most 20 places.
        disposables.add(UgcRepository.getInstance().searchAddresses(1, 20, keywords, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddressesLoaded, throwable -> {
                    throwable.printStackTrace();
                    // An error is handled like a failed response, so the list is emptied rather
                    // than left showing results for older text.
                    onAddressesLoaded(null);
                }));
    }

    private void onAddressesLoaded(ApiResponse2<ArrayList<GeoAddress>> response) {
        addresses.clear();
        // Any failure or a null data list leaves the list empty after the clear.
        if (response != null && response.isSuccess() && response.getData() != null) {
            addresses.addAll(response.getData());
        }
        adapter.notifyDataSetChanged();
    }

    private void onAddressPicked(GeoAddress address) {
        // A waiting caller takes precedence: even with the switch flag set, the place goes back as
        // a result whenever getCallingActivity is non-null.
        if (getCallingActivity() == null && getIntent().getBooleanExtra("extra_is_switch_location", false)) {
            Navigator.openPribeNexList(this, address);
        } else {
            Intent data = new Intent();
            data.putExtra("extra_geo_address", address);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending search so its callback cannot update the adapter after the screen
        // is gone.
        disposables.clear();
        super.onDestroy();
    }
}
