/*
 * Holds a contact row's logo, name, number and hint views, each looked up once. The public
 * constructor inflates item_local_contact, and the protected one lets a subclass supply another
 * layout with the same ids, as the service hours row does.
 */
package com.draleren.expressnews.viewholder.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** A row of the contact list: the channel's logo and name, the number or address, and a hint. */
public class ContactItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView logoImage;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView descText;

    public ContactItemViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_local_contact, parent, false));
    }

    /**
     * Any id that the given layout lacks leaves its field null. A binder working with a subclass's
     * layout therefore needs to null-check the fields it touches.
     */
    protected ContactItemViewHolder(View itemView) {
        super(itemView);
        logoImage = itemView.findViewById(R.id.contact_logo);
        nameText = itemView.findViewById(R.id.contact_name);
        numberText = itemView.findViewById(R.id.contact_number);
        descText = itemView.findViewById(R.id.contact_desc);
    }
}
