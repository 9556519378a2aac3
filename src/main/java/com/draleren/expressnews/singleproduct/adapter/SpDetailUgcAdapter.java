package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.product.Post;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The users' posts and guides that show the product (晒单): a tap opens the post, its buy button
 * asks the page to buy the product, telling it whether a post or a guide sent the user.
 */
public class SpDetailUgcAdapter extends BaseSubAdapter<Post> {

    /** The buy button of a post ("post") or guide ("guide") was tapped. */
    public interface OnImageItemBuyListener {
        void onBuy(String from);
    }

    private String spId;
    private OnImageItemBuyListener buyListener;

    public SpDetailUgcAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** The product the posts are about. */
    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setOnImageItemBuyListener(OnImageItemBuyListener listener) {
        this.buyListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpDetailRowHolder(LayoutInflater.from(context).inflate(R.layout.item_sp_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpDetailRowHolder row = (SpDetailRowHolder) holder;
        Post post = dataList.get(position);
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, row.imageView, post.image != null ? post.image.getUrl() : null);
        row.titleView.setText(post.getTitle());
        row.subTitleView.setText("");
        row.actionView.setText("去购买");
        row.itemView.setOnClickListener(v -> Navigator.openItem(context, post, null));
        row.actionView.setOnClickListener(v -> {
            if (buyListener != null) {
                buyListener.onBuy(post.isPost() ? "post" : "guide");
            }
        });
    }
}
