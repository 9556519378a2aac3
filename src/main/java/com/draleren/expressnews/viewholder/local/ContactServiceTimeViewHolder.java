package com.draleren.expressnews.viewholder.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.com.belvonor.android.R;

/** The service hours row of the contact list: its text alone, in the description line. */
public class ContactServiceTimeViewHolder extends ContactItemViewHolder {

    public ContactServiceTimeViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_local_contact_time, parent, false));
    }
}
