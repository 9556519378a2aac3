/*
 * Shows a debug screen where each row flips one stored setting. itemStates decides both how many
 * rows there are and which setting each row controls. onBindViewHolder labels a row from the
 * stored value and wires its click to onToggleClicked. That method calls toggleHomeCategory,
 * broadcasts the change within the app and redraws the row. The shared clickEnabled flag blocks
 * further toggles until unlockToggle runs three seconds later.
 */
package com.draleren.expressnews.more.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

public class SysConfigManagerActivity extends SlideBackAppCompatActivity {

    RecyclerView recyclerView;
    HideToggleAdapter adapter;

    /**
     * Shared by every row, so one click locks all rows, not just the one that was clicked.
     */
    boolean clickEnabled = true;
    /**
     * Holds one entry per row. Each value is the setting code passed to toggleHomeCategory, and 0
     * is the only code with a handler.
     */
    int[] itemStates = new int[]{0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_manager);
        // When the layout can draw under the status bar, the title bar grows by the status bar
        // height and is padded by the same amount, so its content stays below the bar.
        if (ScreenUtil.canDrawBehindStatusBar(this)) {
            View topTitleLayout = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams params = topTitleLayout.getLayoutParams();
            params.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            topTitleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }
        findViewById(R.id.btn_add).setVisibility(View.INVISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("参数设置");

        recyclerView = (RecyclerView) findViewById(R.id.server_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        final DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(this, DmDividerItemDecoration.VERTICAL, R.drawable.bg_recycleview_divider);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new HideToggleAdapter();

        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the flag and writes its inverse, so code 0 switches hidden to shown and back again.
     * Any other code changes nothing.
     */
    void toggleHomeCategory(int state) {
        if (state == 0) {
            boolean show = SettingsUtil.isLocalCategoryHidden(getApplicationContext());
            SettingsUtil.setLocalCategoryHidden(getApplicationContext(), !show);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    class HideToggleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemRoot = LayoutInflater.from(SysConfigManagerActivity.this).inflate(R.layout.listitem_server, parent, false);
            return new SysConfigManagerActivity.HideToggleAdapter.ItemViewHolder(itemRoot);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            try {
                // The title text is rebuilt from the stored flag on each bind, which is why
                // notifyItemChanged after a toggle makes the new label appear.
                final int state = itemStates[position];
                if (state == 0) {
                    boolean hide = SettingsUtil.isLocalCategoryHidden(getApplicationContext());
                    itemViewHolder.title.setText(hide ? "折扣首页Local分类：已隐藏" : "折扣首页Local分类：可显示");
                } else {
                    itemViewHolder.title.setText("");
                }
                // The lambda captures this bind's state and position; a later rebind replaces the
                // listener.
                itemViewHolder.title.setOnClickListener(v -> onToggleClicked(state, position, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onToggleClicked(int state, int position, View v) {
            if (clickEnabled) {
                clickEnabled = false;
                toggleHomeCategory(state);
                // The broadcast is sent through LocalBroadcastManager, so it reaches only
                // receivers registered with it in this app. It goes out after the new value has
                // already been saved.
                Intent intent = new Intent("HOME.CATEGORY.HIDE.LOCAL.IS.CHANGED");
                LocalBroadcastManager.getInstance(SysConfigManagerActivity.this).sendBroadcast(intent);
                notifyItemChanged(position);
                // Re-enable clicks after a short delay to avoid rapid toggling
                handler.postDelayed(() -> unlockToggle(), 3 * 1000);
            }
        }

        /**
         * Runs from the delayed post and is the only place that sets clickEnabled back to true.
         */
        private void unlockToggle(){
            clickEnabled = true;
        }

        @Override
        public int getItemCount() {
            return itemStates.length;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            AppCompatCheckedTextView envSelect;

            public ItemViewHolder(View itemRoot) {
                super(itemRoot);
                title = (TextView) itemRoot.findViewById(R.id.item);
                envSelect = (AppCompatCheckedTextView) itemRoot.findViewById(R.id.item_env_select);
            }
        }

    }
}
