/*
 * Shows a list of CountryCode entries in a RecyclerView, one row per entry with its name and phone
 * code. The list is supplied later through setCountries, which swaps in the reference and redraws
 * every row. A tapped row reports its position to the OnItemClickListener given at construction,
 * and the caller maps that position back to its own list.
 */
package com.draleren.expressnews.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import model.CountryCode;

public class CountryAndAreaCallingCodeAdapter extends RecyclerView.Adapter<CountryAndAreaCallingCodeAdapter.CountryAndAreaCodeViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<CountryCode> countries;
    private OnItemClickListener itemClickListener;
    private Context context;

    public CountryAndAreaCallingCodeAdapter(Context context, OnItemClickListener clickListener) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = clickListener;
    }

    private void onItemClicked(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CountryAndAreaCodeViewHolder holder, int position) {
        // A null list or a position past its end leaves the holder as it is, without a click
        // listener set.
        if (countries != null && position < countries.size()) {
            CountryCode country = countries.get(position);
            // Shows the Chinese name of the entry, not any other name field of CountryCode.
            holder.nameText.setText(country.getChineseName());
            holder.codeText.setText(country.getPhoneCode());
            // The lambda captures the position at bind time, and that value is what onItemClick
            // receives.
            holder.itemView.setOnClickListener(v -> {
                onItemClicked(position, v);
            });
        }
    }

    @NonNull
    @Override
    public CountryAndAreaCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_country_or_area_calling_code, parent, false);
        return new CountryAndAreaCodeViewHolder(v);
    }


    public static class CountryAndAreaCodeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView codeText;

        public CountryAndAreaCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            codeText = itemView.findViewById(R.id.code);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setCountries(ArrayList<CountryCode> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list has been set, so no rows bind before setCountries is called.
        return countries != null ? countries.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
