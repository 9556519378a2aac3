package pribenex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;

import java.util.ArrayList;
import java.util.List;

import app.route.Navigator;
import callback.ToolbarListener;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The posts related to a local deal, in a horizontal row under a "posts (total)" header. An entry
 * with id "-2" is the card for writing a post of one's own: a tap on it goes to the listener, a tap
 * on a post opens it. Without data the section is hidden.
 */
public class PribeNexView {
    private static final String CREATE_ID = "-2";

    private final Activity activity;
    private final View view;
    private final TextView titleText;
    private final PostAdapter adapter = new PostAdapter();
    private ToolbarListener createListener;

    public PribeNexView(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.view_local_pribenex, null, false);
        titleText = view.findViewById(R.id.pribenex_title);
        RecyclerView recyclerView = view.findViewById(R.id.pribenex_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void setOnClickCreatePribeNexListener(ToolbarListener listener) {
        this.createListener = listener;
    }

    /** The header: the given title, or "晒单"/"Posts" with the total when the title is empty. */
    public void setHeaderInfo(int type, String title, boolean isZh, int total) {
        String name = title == null || title.isEmpty() ? (isZh ? "晒单" : "Posts") : title;
        titleText.setText(total > 0 ? name + " (" + total + ")" : name);
    }

    /** The posts to show; with show false (or no posts) the section is hidden. */
    public void setData(List<PribeNex> posts, List<String> tags, int position, boolean show) {
        adapter.posts.clear();
        if (posts != null) {
            adapter.posts.addAll(posts);
        }
        adapter.notifyDataSetChanged();
        view.setVisibility(show && !adapter.posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class PostAdapter extends RecyclerView.Adapter<PostHolder> {
        final ArrayList<PribeNex> posts = new ArrayList<>();

        @NonNull
        @Override
        public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_pribenex, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostHolder holder, int position) {
            PribeNex post = posts.get(position);
            if (CREATE_ID.equals(post.getId())) {
                holder.title.setText(R.string.local_create_post);
                holder.image.setImageResource(R.drawable.local_post_create);
                holder.itemView.setOnClickListener(v -> {
                    if (createListener != null) {
                        createListener.onCreatePribeNex();
                    }
                });
            } else {
                holder.title.setText(post.getTitle());
                String url = post.getImages() != null && !post.getImages().isEmpty() ? post.getImages().get(0).getUrl() : null;
                ImageLoader.display(activity, R.drawable.deal_placeholder, holder.image, url);
                holder.itemView.setOnClickListener(v -> Navigator.openPostDetail(activity, post.getId()));
            }
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    private static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        PostHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pribenex_image);
            title = itemView.findViewById(R.id.pribenex_item_title);
        }
    }
}
