package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data-binding form of item_message_topic_nomal. The topic list binds this layout through view
 * binding (ItemMessageTopicNomalBinding), so this form binds only the root.
 */
public class ItemMessageTopicNomalBindingImpl extends RootOnlyBinding  {

    public ItemMessageTopicNomalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
