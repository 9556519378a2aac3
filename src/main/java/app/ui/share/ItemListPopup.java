/*
 * Shows a full-screen popup that lists the titles of a list of MenuItem objects and reports which
 * row was tapped. The constructor inflates the layout, sets up the PopupWindow and binds
 * ItemAdapter to its ListView, so a subclass only supplies onItemClick and then calls show.
 * Tapping a row calls onItemClick with its position and then dismisses the popup. Tapping the
 * background image only dismisses it.
 */
package app.ui.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.com.belvonor.android.R;

import menu.MenuItem;

import java.util.ArrayList;

public abstract class ItemListPopup {
    protected View contentView;
    protected PopupWindow popupWindow;
    protected ArrayList<MenuItem> items;
    protected Context context;
    protected LayoutInflater inflater;

    public ItemListPopup(Context context, ArrayList<MenuItem> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // The adapter must exist before initView runs, because initView attaches it to the
        // ListView.
        adapter = new ItemAdapter();
        initView();
    }

    ItemAdapter adapter;

    private void initView(){

        contentView =inflater.inflate(R.layout.pop_list_layout,null);
        // Both sizes are MATCH_PARENT and the last argument makes the window focusable, so the
        // popup covers the whole window and takes focus while shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        // A transparent background leaves only the inflated layout visible over the screen
        // underneath.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        ListView listView = contentView.findViewById(R.id.pop_list);
        ImageView imageView = contentView.findViewById(R.id.main_bg);
        imageView.setOnClickListener(v -> onMainBgClick(v));
        listView.setAdapter(adapter);
    }

    public class ItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item,null);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getTitlename());
            // The listener is set on every bind, not only when the row is inflated, so a recycled
            // row reports its current position rather than the one it was first created for.
            holder.titleView.setOnClickListener(v -> onItemClicked(position, v));
            return convertView;
        }

        private void onItemClicked(int position,View v){
            onItemClick(position);
            dismiss();
        }
    }

    public abstract void onItemClick(int position);

    /**
     * The popup is placed at the bottom of the window that holds the given view, with zero x and y
     * offsets.
     */
    public void show(View view){
        popupWindow.update();
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    private void onMainBgClick(View v){
        dismiss();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public static class ViewHolder {
        TextView titleView;
    }
}
