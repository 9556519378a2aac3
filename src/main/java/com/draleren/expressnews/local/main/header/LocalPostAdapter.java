/*
 * Binds posts into fixed-size cards whose dimensions are worked out from the screen width. Each
 * card opens its post's detail screen. When the last entry has the id "-2" it is drawn as a "view
 * all" tile instead, and tapping it opens an intent from IntentFactory that carries the current
 * tag name. updatePosts replaces the list and the tag together and redraws everything. Exceptions
 * thrown while binding or handling clicks are printed and otherwise ignored.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.mb.library.ui.widget.CircleImageView;

import de.com.belvonor.android.R;

import java.util.List;

import app.route.Navigator;
import app.util.IntentFactory;

import image.ImageLoader;
import image.ImageUrlUtil;

public class LocalPostAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;

    private List<PribeNex> posts;

    private int screenWidth;
    /**
     * Tag name sent with the view-all intent; updatePosts sets it together with the list.
     */
    String tagName = "";

    public LocalPostAdapter(Context context, List<PribeNex> posts) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.posts = posts;
        // Read once here, so all card sizes follow the width at construction time.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void updatePosts(List<PribeNex> posts, String flagTagName) {
        this.posts = posts;
        this.tagName = flagTagName;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float screenWidthF = screenWidth;
        try {
            LocalPostViewHolder postViewHolder = null;
            // Adding 0.5 before truncating rounds to the nearest pixel. On a 1080 px screen a card
            // is 432 px wide (432.5 truncated) and 720 px tall, the image is 432 px square and the
            // user row is 120 px high.
            int postWidth = (int) (screenWidthF / 2.5f + 0.5f);
            postViewHolder = (LocalPostViewHolder) holder;
            LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(postWidth, (int) (screenWidthF / 1.5f + 0.5f));
            containerLp.width = postWidth;
            containerLp.height = (int) (screenWidthF / 1.5f + 0.5f);
            postViewHolder.postInfoLayout.setLayoutParams(containerLp);
            // The divider before a card is hidden only for the first card, so the strip does not
            // start with a line.
            if (position == 0) {
                postViewHolder.leftLine.setVisibility(View.GONE);
            } else {
                postViewHolder.leftLine.setVisibility(View.VISIBLE);
            }
            PribeNex post = posts.get(position);
            if (post != null) {
                try {
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(postWidth, postWidth);
                    imgLp.width = postWidth;
                    imgLp.height = postWidth;
                    postViewHolder.postImage.setLayoutParams(imgLp);
                    LinearLayout.LayoutParams userContainerLp = new LinearLayout.LayoutParams(postWidth, (int) (screenWidthF / 9 + 0.5f));
                    userContainerLp.width = postWidth;
                    userContainerLp.height = (int) (screenWidthF / 9 + 0.5f);
                    postViewHolder.userLayout.setLayoutParams(userContainerLp);
                    // The "-2" id marks the view-all tile only in the last position; any other
                    // entry is drawn as a normal post.
                    if (position == posts.size() - 1 && "-2".equals(posts.get(position).getId())) {
                        postViewHolder.postInfoLayout.setVisibility(View.GONE);
                        // containerLp is the same params object already set on postInfoLayout;
                        // here it is centered and reused for allLayout.
                        containerLp.gravity = Gravity.CENTER;
                        containerLp.width = postWidth;
                        containerLp.height = (int) (screenWidthF / 1.5f + 0.5f);
                        postViewHolder.allLayout.setLayoutParams(containerLp);
                        LinearLayout.LayoutParams allTvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        postViewHolder.allView.setLayoutParams(allTvLp);
                        postViewHolder.allLayout.setVisibility(View.VISIBLE);
                        postViewHolder.postImage.setImageResource(R.drawable.local_post_all);
                        postViewHolder.contentLayout.setOnClickListener(new PostClickListener("-2"));
                    } else {
                        // Holders are recycled, so the normal branch must hide a view-all tile and
                        // re-show the post info that an earlier bind may have swapped.
                        postViewHolder.allLayout.setVisibility(View.GONE);
                        postViewHolder.postInfoLayout.setVisibility(View.VISIBLE);
                        if (post.getImages() != null && !post.getImages().isEmpty()) {
                            String url = post.getImages().get(0).getUrl();
                            // Only the first image is shown, resized to 320 in fit mode before
                            // loading, with a placeholder while it loads.
                            url = ImageUrlUtil.resize(url, 320, ImageUrlUtil.MODE_FIT);
                            ImageLoader.load(context, R.drawable.deal_placeholder, postViewHolder.postImage, url);
                        } else {
                            postViewHolder.postImage.setImageResource(R.drawable.deal_placeholder);
                        }
                        postViewHolder.contentLayout.setOnClickListener(new PostClickListener(post.getId()));
                        postViewHolder.descriptionView.setText(post.getDescription());
                        if (post.getAuthor() != null) {
                            ImageLoader.load(context, R.drawable.account_avatar, postViewHolder.userIcon, post.getAuthor().getAvatar());
                        } else {
                            postViewHolder.userIcon.setImageResource(R.drawable.account_avatar);
                        }
                        if (post.getAuthor() != null && !TextUtils.isEmpty(post.getAuthor().getName())) {
                            String name = post.getAuthor().getName();
                            postViewHolder.userName.setText(name);
                        } else {
                            // Cleared rather than left alone so a recycled holder does not keep
                            // the previous post's name.
                            postViewHolder.userName.setText("");
                        }
                        // A like count of zero or less shows empty text instead of "0".
                        if (post.getLikeNum() > 0) {
                            postViewHolder.likeView.setText(String.valueOf(post.getLikeNum()));
                        } else {
                            postViewHolder.likeView.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.local_post_item_layout, parent, false);
        return new LocalPostViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return posts == null ? 0 : posts.size();
    }

    /**
     * Looks up each item view once per inflated item so binding can reuse the references.
     */
    public class LocalPostViewHolder extends RecyclerView.ViewHolder {

        View leftLine;
        View rightLine;
        LinearLayout contentLayout;
        LinearLayout postInfoLayout;
        RelativeLayout userLayout;
        ImageView postImage;
        TextView descriptionView;
        CircleImageView userIcon;
        TextView userName;
        TextView likeView;
        LinearLayout allLayout;
        TextView allView;

        public LocalPostViewHolder(View itemView) {
            super(itemView);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.pribenex_layout);
            postInfoLayout = (LinearLayout) itemView.findViewById(R.id.local_post_info);
            userLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user);
            postImage = (ImageView) itemView.findViewById(R.id.pribenex_img);
            descriptionView = (TextView) itemView.findViewById(R.id.pribenex_description);
            userIcon = (CircleImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            likeView = (TextView) itemView.findViewById(R.id.pribenex_like);
            allLayout = (LinearLayout) itemView.findViewById(R.id.pribenex_all_layout);
            allView = (TextView) itemView.findViewById(R.id.pribenex_all);
        }
    }


    /**
     * Captures the post id at bind time; the "-2" id selects the view-all action instead of a post
     * detail.
     */
    private class PostClickListener implements View.OnClickListener {

        String postId;

        PostClickListener(String id) {
            this.postId = id;
        }

        @Override
        public void onClick(View v) {
            try {
                if (!"-2".equals(postId)) {
                    Navigator.openPribeNexDetail(context, postId);
                } else {
                    // The tag name is read when the click happens, so it reflects the latest
                    // updatePosts.
                    Intent intent = IntentFactory.create(context);
                    intent.putExtra("flagtagname", tagName);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
