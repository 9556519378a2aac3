/*
 * Binds a vlayout sub-list of ContactInfo rows, where each item's getDataType value picks both the
 * view holder built in onCreateViewHolder and the bind routine in onBindViewHolder, so both
 * switches must handle the same type numbers. Contact rows fill the name, number, description and
 * logo, and pass taps to the shared item click listener. Service-time rows only show a
 * description. The sizeMode string, set from outside, controls the spacing between split phone
 * numbers and whether the description shows for csPhone rows.
 */
package com.draleren.expressnews.local.detail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ContactInfo;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.viewholder.local.ContactItemViewHolder;
import com.draleren.expressnews.viewholder.local.ContactServiceTimeViewHolder;

import de.com.belvonor.android.R;

import image.ImageLoader;

public class ContactSubAdapter extends BaseSubAdapter<ContactInfo> {
    /**
     * Defaults to "0". Only "0" and "1" are recognised in bindContactItem; any other value adds no
     * spacer size and hides the description of csPhone rows.
     */
    private String sizeMode = "0";
    public ContactSubAdapter(Context context, LayoutHelper helper) {
        super(context, helper);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the item itself, so the cast below matches the holder class that
        // onCreateViewHolder built for the same type.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 34: // contact item
                bindContactItem((ContactItemViewHolder) holder, dataList.get(position), position);
                break;
            case 35: // service time
                bindServiceTime((ContactServiceTimeViewHolder) holder, dataList.get(position), position);
                break;
        }
    }
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
    @Override
    public int getItemViewType(int position) {
        // Delegates to the model's data type, so dataList must have an entry for every position
        // that getItemCount reports.
        return dataList.get(position).getDataType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 34: // contact item
                holder = new ContactItemViewHolder(context,parent);
                break;
            case 35: // service time
                holder = new ContactServiceTimeViewHolder(context,parent);
                break;
        }

        return holder;
    }

    private void bindContactItem(final ContactItemViewHolder viewHolder, final ContactInfo contactInfo, final int position) {
        if (contactInfo != null) {
            String name = contactInfo.getContactName();
            String number = contactInfo.getContactNumber();
            viewHolder.nameText.setText(name);

            // Only csPhone entries get the multi-line layout; any other type, including a null
            // type, takes the plain branch at the end.
            if ("csPhone".equals(contactInfo.getType())) {
                // 可拨打的客服电话，需要分行显示
                if (!TextUtils.isEmpty(number) && number.contains(";")) {
                    //拆分之后显示多行的。
                    String[] phones = number.split(";");
                    // Example: "111;222;333" splits into three numbers. Each gets a span sized to
                    // the sp15 dimension in pixels, and a spacer "\n \n" follows every number
                    // except the last, giving number, spacer, number, spacer, number.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    //设置字体大小是px
                    AbsoluteSizeSpan sizeSpan;
                    float v = context.getResources().getDimension(R.dimen.sp15);
                    int leng = phones.length;
                    int i = 0;
                    while (i < leng) {
                        SpannableString s = new SpannableString(phones[i]);
                        sizeSpan = new AbsoluteSizeSpan(((int) v), false);
                        s.setSpan(sizeSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(s);
                        if (i != leng - 1) {
                            SpannableString line = new SpannableString("\n \n");
                            // The spacer's text size depends on sizeMode: 14 px for "0" and 7 px
                            // for "1". Other values add no size span, so the spacer keeps the
                            // view's own text size.
                            if (TextUtils.equals("0", sizeMode)) {
                                sizeSpan = new AbsoluteSizeSpan(2 * 7, false);
                                line.setSpan(sizeSpan, 0, line.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            } else if (TextUtils.equals("1", sizeMode)) {
                                sizeSpan = new AbsoluteSizeSpan(7, false);
                                line.setSpan(sizeSpan, 0, line.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            builder.append(line);
                        }
                        i++;
                    }
                    viewHolder.numberText.setText(builder);
                    viewHolder.descText.setVisibility(View.GONE);
                } else {
                    viewHolder.numberText.setText(number);
                    viewHolder.descText.setVisibility(View.VISIBLE);
                }
                // This check runs after the branch above, so for csPhone rows it decides the final
                // descText visibility: the description shows only when sizeMode is "1".
                if (TextUtils.equals("0", sizeMode)) {
                    viewHolder.descText.setVisibility(View.GONE);
                } else if (TextUtils.equals("1", sizeMode)) {
                    viewHolder.descText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.descText.setVisibility(View.GONE);
                }
            } else {
                // 不需要拨打的客服电话之类的在这里处理
                viewHolder.numberText.setText(number);
                viewHolder.descText.setVisibility(View.VISIBLE);
            }
            // The description text is set for every contact row, even when the view is hidden.
            viewHolder.descText.setText(contactInfo.getContactDesc());

            ImageLoader.display(context, R.drawable.deal_placeholder, viewHolder.logoImage, contactInfo.getContactLogo());
            // The lambda captures the position at bind time and reports it together with the item.
            viewHolder.itemView.setOnClickListener(v -> onItemClick(position, contactInfo, v));
        }
    }

    private void onItemClick(int position, ContactInfo data, View v) {
        // The listener is optional; without one a tap does nothing.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, data);
        }
    }

    private void bindServiceTime(ContactServiceTimeViewHolder viewHolder, ContactInfo serviceTime, int position) {
        if (serviceTime != null) {
            viewHolder.descText.setText(serviceTime.getContactDesc());
        }
    }

    /**
     * Only stores the value, so rows already on screen keep their layout until they are bound
     * again.
     */
    public void setSizeMode(String sizeMode) {
        this.sizeMode = sizeMode;
    }
}
