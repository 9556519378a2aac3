/*
 * Lets the user attach a product: a header section and a two-column grid of up to 20 products from
 * getRecentProducts fill one RecyclerView. Each load fetches the list through RxJava and replaces
 * the grid contents; a page-0 load also requests an encourage config for the header. Tapping a
 * product not already in the spIds from the arguments opens a dialog for an optional final price.
 * Confirming returns the product as JSON in the activity result and finishes the host. The
 * header's click opens AddGoodsActivity instead, and list subscriptions are collected and disposed
 * in onDestroy.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.galdatix.editarticle.postdeal.AddGoodsActivity;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import app.product.ProductDetail2;
import app.util.DensityUtil;

import core.SearchCallback;

import label.LabelLinkParser;

import api.ApiResult;
import encourage.EncourageConfig;
import api.EncourageResponse;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import goods.AddProductHeader;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
public class SearchTipOfSpFragment extends BaseSimpleFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private AddProductHeader searchAdapter;
    private SearchCallback callback;
    private SingleProductListAdapter productAdapter;
    /**
     * Backing list of the product grid; the adapter is built over it, and onSpListLoaded replaces
     * its contents before notifying.
     */
    private ArrayList<ProductDetail2> spList = new ArrayList<>();
    /**
     * Holds the list-load subscriptions so onDestroy can cancel any still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Ids of products already attached, read from the arguments; used to reject duplicates and
     * forwarded to AddGoodsActivity. May be null.
     */
    private ArrayList<String> spIds;

    private PostRepository dataManager;

    private PtrToRefreshRecycler5Binding binding;

    private Activity activity;

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        activity = host;
        if (activity instanceof SearchCallback) {
            callback = (SearchCallback) activity;
        }
        // Repository used here only for the encourage-config request.
        dataManager = new PostRepository(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndLoad(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            spIds = args.getStringArrayList("spIds");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PtrToRefreshRecycler5Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    protected void initListView() {
        // init adapter
        refreshLayout = binding.refreshLayout.smartRefreshLayout;
        recyclerView = binding.refreshLayout.recyclerView;
        // Load-more starts disabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh (page 0) also reloads the encourage config; load more (page 1) only
                // reloads the product list.
                requestData(0);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestData(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onListScrolled(0);
                }
            }
        });

        initAdapters();
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.showLoading();
    }

    /**
     * Drops the call while a load is running. The loading flag is cleared only by onLoadComplete,
     * that is when the product list load ends or the encourage request fails.
     */
    @Override
    protected void requestData(int page) {
        if (isLoading()) {
            return;
        }

        startLoading();

        if (page == 0) {
            // The encourage config arrives through onRequestSuccess, independently of the product
            // list.
            dataManager.addEncourage("sp", this, null);
        }

        loadSpList();
    }

    @Override
    public void onRequestSuccess(Object result, Object extra) {
        // Only encourage responses land here; product list results come through loadSpList. A
        // success hands the config to the header, and a failure shows its error text if there is
        // any.
        if (result instanceof EncourageResponse) {
            EncourageResponse response = (EncourageResponse) result;
            if (response.isSuccess()) {
                EncourageConfig config = response.getData();
                searchAdapter.setEncourageConfig(config);
            } else if (!TextUtils.isEmpty(response.getError())) {
                ToastUtil.show(response.getError());
            }
        }
    }

    @Override
    public void onRequestFailed(Object result, Object extra) {
        super.onRequestFailed(result, extra);
        onLoadComplete(true);
    }

    /**
     * Ends the loading state: hides the spinner, closes the refresh indicator, marks no more data
     * and clears the loading flag. Only a failure shows the empty view.
     */
    private void onLoadComplete(boolean success) {
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(true);
        }
        finishLoading();
        if (!success) {
            showEmptyView(0, false);
        }
    }

    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        searchAdapter = new AddProductHeader(activity, recyclerView);
        searchAdapter.setOnItemClickListener((v, m) -> openAddGoods(v, m));
        // The header is added first so it sits above the grid.
        adapters.add(searchAdapter.getAdapter(0));

        // Two columns that do not stretch to fill a short last row, with 10 dp between columns and
        // at both side margins.
        GridLayoutHelper gridLayoutConfig = new GridLayoutHelper(2);
        gridLayoutConfig.setAutoExpand(false);
        int spannable = DensityUtil.dpToPx(10f);
        gridLayoutConfig.setHGap(spannable);
        gridLayoutConfig.setMarginLeft(spannable);
        gridLayoutConfig.setMarginRight(spannable);

        productAdapter = new SingleProductListAdapter(activity, spList, gridLayoutConfig);
        productAdapter.setTrackerListener((s) -> trackSpItem(s));
        productAdapter.setOnItemClickListener((v, m) -> onSpItemClick(v, m));
        productAdapter.setPageName("");
        adapters.add(productAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    private static void trackSpItem(int position) {
    }

    /**
     * Looks up the tapped product by position in spList and compares its spId with each attached
     * id. A match shows a toast; otherwise the price dialog opens. Example: spIds [a, b] and a
     * product with spId b gives the toast.
     */
    private void onSpItemClick(int position, Object model) {
        ProductDetail2 product = spList.get(position);
        boolean exists = false;
        if (spIds != null) {
            for (String id : spIds) {
                if (TextUtils.equals(id, product.spId)) {
                    exists = true;
                    break;
                }
            }
        }
        if (exists) {
            ToastUtil.show(activity.getString(R.string.sp_already_added));
        } else {
            showAddDialog(product);
        }
    }

    /**
     * Builds a cancelable dialog at 80% of the screen width, showing the product cover (resized to
     * 300 in fit mode), display title and store name. Confirm passes the typed price to
     * confirmAddSp.
     */
    private void showAddDialog(final ProductDetail2 product) {
        View view = View.inflate(activity, R.layout.dialog_sp_add_final_layout, null);
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        TextView title = (TextView) view.findViewById(androidx.media.R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        final EditText finalPrice = (EditText) view.findViewById(R.id.final_price);
        ImageLoader.load(this, R.drawable.image_placeholder_d7_asp178, cover, ImageUrlUtil.resize(product.imgUrl, 300, ImageUrlUtil.MODE_FIT));
        title.setText(product.getDisplayTitle());
        subtitle.setText(product.storeName);
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (App.screenWidth * 0.8F);
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        view.findViewById(R.id.tv_cancle).setOnClickListener((v) -> dialog.cancel());
        view.findViewById(R.id.tv_confirm).setOnClickListener((v) -> confirmAddSp(dialog, finalPrice, product, v));
    }

    /**
     * An empty price field keeps the product's existing final price. Otherwise the typed text and
     * the currency code from resources replace it before the product is serialised.
     */
    private void confirmAddSp(Dialog dialog, EditText finalPrice, ProductDetail2 product, View v) {
        dialog.cancel();
        String price = finalPrice.getText().toString();
        if (!TextUtils.isEmpty(price)) {
            product.setFinalPriceNum(price);
            product.setFinalPriceCode(getString(R.string.goods_currency_code));
        }

        ArticleProduct articleProduct = new ArticleProduct();
        articleProduct.setCurrencyCode(product.getFinalPriceCode());
        articleProduct.setPrice(product.getFinalPriceNum());
        articleProduct.setStore(product.storeName);
        articleProduct.setUrl(product.convertedProductUrl);
        articleProduct.setId(product.spId);
        articleProduct.setImgUrl(product.imgUrl);
        articleProduct.setTitle(product.titleCn);

        Intent intent = new Intent();

        // The result uses the same extra key as the brand picker and carries the product as JSON;
        // the host activity then finishes.
        String json = LabelLinkParser.toJson(product);
        intent.putExtra("extra_moon_show_tip", json);
        activity.setResult(activity.RESULT_OK, intent);
        activity.finish();

    }

    /**
     * Opened by the header's item click. actionFrom 2 and the attached ids go along, and the
     * result returns to the host activity under request code 1.
     */
    private void openAddGoods(int position, Object model) {
        Intent intent = new Intent(activity, AddGoodsActivity.class);
        intent.putExtra("actionFrom", 2);
        if (spIds != null) {
            intent.putStringArrayListExtra("spIds", spIds);
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Requests page 1 with 20 items on the io scheduler and handles the outcome on the main
     * thread; the subscription is kept so onDestroy can dispose it.
     */
    private void loadSpList() {
        Disposable disposable = UgcRepository.getInstance().getRecentProducts(null, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((r) -> onSpListLoaded(r), (e) -> onLoadError(e));
        disposables.add(disposable);
    }

    /**
     * On success, replaces the grid contents with the returned list (a null list leaves the grid
     * empty) and tells the header whether any product exists. Either way the load then completes
     * without the empty view.
     */
    private void onSpListLoaded(ApiResult result) throws Throwable {
        if (result.isSuccess()) {
            List<ProductDetail2> list = (List<ProductDetail2>) result.getData();

            spList.clear();
            if (list != null) {
                spList.addAll(list);
            }
            productAdapter.notifyDataSetChanged();
            searchAdapter.setHasProducts((list != null) && !list.isEmpty());
        }
        onLoadComplete(true);
    }

    /**
     * A thrown error ends the load and shows the empty view.
     */
    private void onLoadError(Throwable e) throws Throwable {
        onLoadComplete(false);
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending list callbacks from reaching this fragment after it is
        // destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
