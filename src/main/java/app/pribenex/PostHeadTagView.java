/*
 * Shows a post's hashtags in a horizontal list whose single item holds two rows. setTags stores
 * the list and either installs the adapter or asks it to rebind. Binding clears both rows and
 * places each non-null tag, prefixed with '#', into the row whose estimated width is smaller,
 * which keeps the rows close in length. Tapping a tag opens its scheme through Navigator.
 */
package app.pribenex;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import app.feed.UgcTag;
import app.route.Navigator;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;

public class PostHeadTagView {

    private View rootView;
    private Context context;
    private RecyclerView tagRecycler;
    private TagAdapter adapter;
    private ArrayList<UgcTag> tags;

    public PostHeadTagView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the caller attaches getRootView and supplies its layout
        // params.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_guide_post_head_tag, null);
        tagRecycler = rootView.findViewById(R.id.tag_recycler_view);
        // Vertical scrolling is disabled, so drags scroll the tag rows only sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        tagRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * The adapter is created on the first call only and reads the tags field at bind time, so
     * later calls just request a rebind.
     */
    public void setTags(ArrayList<UgcTag> tags) {
        this.tags = tags;
        if (adapter == null) {
            adapter = new TagAdapter();
            tagRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private class TagAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private int firstLineWidth;
        private int secondLineWidth;
        /**
         * Text is measured at 13dp, independently of the inflated text view, so the widths are
         * estimates used only for balancing the rows.
         */
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TagAdapter() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(13));
        }


        /**
         * Sums per-character widths, truncating to int after each addition: widths 7.6 and 7.6
         * give 7, then 14 rather than 15.
         */
        private int measureTextWidth(Paint paint, String text) {
            int realLength = 0;
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < length; i++) {
                realLength = (int) (realLength + widths[i]);
            }
            return realLength;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_guide_post_head_item, viewGroup, false);
            return new TagLinesHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            TagLinesHolder holder = (TagLinesHolder) viewHolder;
            holder.firstLine.removeAllViews();
            holder.secondLine.removeAllViews();
            // Widths restart at zero so that every rebind balances from scratch.
            firstLineWidth = 0;
            secondLineWidth = 0;
            if (tags != null && tags.size() > 0) {
                for (int j = 0; j < tags.size(); j++) {
                    UgcTag tag = tags.get(j);
                    if (tag != null) {
                        View view = LayoutInflater.from(context).inflate(R.layout.view_guide_post_head_tag_item, null);
                        TextView tagText = view.findViewById(R.id.text_tag);
                        String text = '#' + tag.title;
                        tagText.setText(text);
                        view.setOnClickListener(v -> onTagClicked(tag, v));
                        //放到当前累计宽度较小的那一行
                        if (firstLineWidth <= secondLineWidth) {
                            holder.firstLine.addView(view);
                            // Each tag adds 30dp of margin to its text width. Example with margin
                            // M and widths 100, 60, 50: the first goes to row one (0 <= 0), the
                            // second to row two (M+100 > 0), and the third to row two again (M+100
                            // > M+60).
                            int margin = DensityUtil.dpToPx(30);
                            firstLineWidth += margin + measureTextWidth(paint, text);
                        } else {
                            holder.secondLine.addView(view);
                            int margin = DensityUtil.dpToPx(30);
                            secondLineWidth += margin + measureTextWidth(paint, text);
                        }
                    }
                }
            }
        }

        private void onTagClicked(UgcTag tag, View view) {
            // Tags without a scheme ignore taps.
            if (tag.scheme != null){
                Navigator.open(context, tag.scheme);
            }
        }

        @Override
        public int getItemCount() {
            // One item holds every tag, so the list scrolls both rows together.
            return 1;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return null;
        }
    }

    private class TagLinesHolder extends RecyclerView.ViewHolder {

        LinearLayout firstLine;
        LinearLayout secondLine;

        TagLinesHolder(View itemView) {
            super(itemView);
            firstLine = itemView.findViewById(R.id.layout_content_1);
            secondLine = itemView.findViewById(R.id.layout_content_2);
        }
    }
}
