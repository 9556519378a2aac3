/*
 * Lets the user choose product pictures from the candidates: the store page's screenshot first,
 * then the product's temporary image urls. The picks live in chosen, in tap order, kept in step
 * with the grid; earlier picks from the intent are restored only when they are still offered. Done
 * stores the picks in the product, makes the first one its main image and writes the product as
 * JSON to a cache file. With one pick allowed it then opens the goods editor; with four it returns
 * the product and the picks to the caller.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.alibaba.fastjson.JSON;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import de.com.belvonor.android.R;
import image.ImageLoader;
import storage.FileUtils;
import toast.ToastUtil;

/**
 * Picks the product's pictures among those found on the store page (and the page's screenshot):
 * one for a product, up to four for a disclosure (actionFrom 1 or 3). Done stores the picks in the
 * product, writes it to the goods draft file the editors reload, and returns it; a product goes on to
 * its editor instead, whose answer ("product") the store page hands back to its caller.
 */
public class ChoseGoodsImg1 extends SlideBackAppCompatActivity {

    /**
     * Candidate urls in grid order; the screenshot, when there is one, is always first.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Picks in tap order; the first one becomes the product's main image.
     */
    private final ArrayList<String> chosen = new ArrayList<>();
    private ArticleProduct product;
    private int maxCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_goods_img);
        Intent intent = getIntent();
        product = (ArticleProduct) intent.getSerializableExtra("mArticleProduct");
        if (product == null) {
            product = new ArticleProduct();
        }
        int actionFrom = intent.getIntExtra("actionFrom", 0);
        // actionFrom 1 or 3 allows four picks; any other value, including a missing one (0),
        // allows one.
        maxCount = actionFrom == 1 || actionFrom == 3 ? 4 : 1;
        String screenshot = intent.getStringExtra("key.screen.shoot.capture.cache");
        if (!TextUtils.isEmpty(screenshot)) {
            images.add(screenshot);
        }
        if (product.getTempImgUrls() != null) {
            images.addAll(product.getTempImgUrls());
        }
        // Earlier picks are kept only if still offered and within the limit: five earlier picks
        // with a limit of four keep the first four that match.
        ArrayList<String> before = intent.getStringArrayListExtra("mChoseImgUrls");
        if (before != null) {
            for (String url : before) {
                if (images.contains(url) && chosen.size() < maxCount) {
                    chosen.add(url);
                }
            }
        }
        findViewById(R.id.chose_img_back).setOnClickListener(v -> finish());
        findViewById(R.id.chose_img_done).setOnClickListener(this::onDone);
        RecyclerView grid = findViewById(R.id.chose_img_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ImagesAdapter());
    }

    private void onDone(View view) {
        if (chosen.isEmpty()) {
            ToastUtil.show(getString(R.string.guides_choose_image));
            return;
        }
        product.setChoseImgUrls(new ArrayList<>(chosen));
        // chosen is known to be non-empty here, so index 0 exists.
        product.setImgUrl(chosen.get(0));
        // The product is saved as JSON before either path below, so both paths leave the same file
        // behind.
        FileUtils.writeBytes(FileUtils.CACHE_DIR, "dl_edie_article_goods_file", JSON.toJSONString(product).getBytes());
        if (maxCount == 1) {
            // The extra added after createIntent carries the product with the new picks.
            startActivity(EditGoodActivity.createIntent(this, product, getIntent().getExtras()).putExtra("mArticleProduct", product));
            // Finishing without setResult gives this page's caller a cancelled result on this
            // path.
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("mArticleProduct", product);
        data.putStringArrayListExtra("mChoseImgUrls", new ArrayList<>(chosen));
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return images.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(ChoseGoodsImg1.this).inflate(R.layout.item_edit_post_img, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String url = images.get(position);
            ImageView image = holder.itemView.findViewById(R.id.image);
            ImageLoader.loadImage(ChoseGoodsImg1.this, R.drawable.deal_placeholder, image, url);
            // This grid shares the tile layout with the image strip, but picking never deletes, so
            // the delete button is hidden.
            holder.itemView.findViewById(R.id.img_delete).setVisibility(View.GONE);
            View check = holder.itemView.findViewById(R.id.img_check);
            check.setSelected(chosen.contains(url));
            image.setOnClickListener(v -> {
                // A tap on a picked image unpicks it; with one pick allowed a new tap replaces the
                // old pick; with four, a fifth tap is refused with a message.
                if (chosen.contains(url)) {
                    chosen.remove(url);
                } else if (maxCount == 1) {
                    chosen.clear();
                    chosen.add(url);
                } else if (chosen.size() < maxCount) {
                    chosen.add(url);
                } else {
                    ToastUtil.show(getString(R.string.guides_choose_image_max, maxCount));
                }
                // The whole grid is redrawn, since in single-pick mode a tap also clears another
                // tile's check mark.
                notifyDataSetChanged();
            });
        }
    }
}
