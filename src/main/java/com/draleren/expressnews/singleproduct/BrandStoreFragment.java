/*
 * Loads a brand's tags and shows them as an alphabetically indexed list with section titles and a
 * side letter bar for jumping between sections. onCreate reads the brand id from the arguments.
 * onViewCreated stores rootView before calling initContent, because initLoadingHelper and initView
 * both read rootView. initView wires the side bar, builds the RecyclerView over the shared
 * indexItems list and starts the first load. Results come back through onRequestSuccess or
 * onRequestFailed, which rebuild the index and decorations or choose between an error page and a
 * toast.
 */
package com.draleren.expressnews.singleproduct;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.TagAggInfoResponse;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.LoadingHelper;
import com.mb.library.ui.widget.waveSlider.TitleItemDecoration;
import com.mb.library.ui.widget.waveSlider.WaveSideBar;
import com.draleren.expressnews.singleproduct.adapter.BrandStoreAdapter;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import toast.ToastUtil;
import index.BrandIndexItem;
import index.LetterComparator;
import index.PinyinUtil;
import app.product.TagModels;
import app.util.DensityUtil;
import app.util.EmptyTip;
import tab.Reloadable;

public class BrandStoreFragment extends BaseRecycleViewFragment implements Reloadable {

    private String brandId;
    private View rootView;
    private LetterComparator letterComparator;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WaveSideBar sideBar;
    private BrandStoreAdapter adapter;
    /**
     * The same list object is given to the adapter and to TitleItemDecoration, so buildIndex
     * refills it in place rather than replacing it.
     */
    private List<BrandIndexItem> indexItems = new ArrayList<>();
    /**
     * Tags from the last successful response; onRequestFailed uses its emptiness to decide between
     * the full error page and a toast.
     */
    private final ArrayList<TagModels.ResTag> tags = new ArrayList<>();

    /**
     * Rebuilds indexItems from tags. A "#" header item with a null tag always goes first, so the
     * list holds tags.size() + 1 items. Each tag's letter is the uppercased first character of its
     * name's pinyin when that is A–Z; anything else goes under "#".
     */
    private void buildIndex() {
        indexItems.clear();

        BrandIndexItem headerItem = new BrandIndexItem();
        headerItem.setTag(null);
        headerItem.setLetter("#");
        headerItem.setName("#");
        indexItems.add(headerItem);

        for (TagModels.ResTag tag: tags) {
            BrandIndexItem item = new BrandIndexItem();
            item.setTag(tag);
            item.setName(tag.getResName());
            // Index letter from the first character of the name's pinyin
            String index = PinyinUtil.toPinyin(tag.getResName()).substring(0, 1).toUpperCase();
            if (index.matches("[A-Z]")) {
                item.setLetter(index.toUpperCase());
            } else {
                item.setLetter("#");
            }
            indexItems.add(item);
        }
    }

    /**
     * getPositionForLetter returns -1 when no item has that letter, and then the list stays where
     * it is; otherwise the first match is scrolled to the top with no offset.
     */
    private void scrollToLetter(String letter) {
        int position = adapter.getPositionForLetter(letter.charAt(0));
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * The id is stored under "id", which is the key onCreate reads back into brandId.
     */
    public static BrandStoreFragment newInstance(String txt) {
        BrandStoreFragment fragment = new BrandStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", txt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The isLoading guard keeps refresh, reload and the initial load from starting overlapping
     * requests. The null request key means onRequestSuccess recognises the reply only by its
     * response type.
     */
    private void loadTags() {
        if (isLoading())
            return;
        showLoading();
        SingleProductAreaClient client = new SingleProductAreaClient(getActivity());
        client.getTagAggInfo(brandId, this, null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadTags();
    }

    @Override
    public void onReload() {
        loadTags();
    }

    @Override
    protected void initLoadingHelper() {
        // Needs rootView, so this can only run after onViewCreated has stored it.
        loadingHelper = new LoadingHelper(getActivity(), rootView);
        loadingHelper.setOnRetryListener(this);
    }

    @Override
    protected void initView() {
        letterComparator = new LetterComparator();

        sideBar = rootView.findViewById(R.id.sideBar);
        // Each letter touched on the side bar scrolls the list to that letter's section.
        sideBar.setOnTouchLetterChangeListener(letter -> scrollToLetter(letter));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts over the empty indexItems list; the first load fills it.
        adapter = new BrandStoreAdapter(getActivity(), indexItems);
        recyclerView.setAdapter(adapter);

        loadTags();
    }

    @Override
    protected void onRequestFailed(Message message) {
        hideLoading();

        loadingHelper.hide();

        if (tags.isEmpty()) {
            super.onRequestFailed(message);
        } else {
            ToastUtil.show(EmptyTip.getMessage(EmptyTip.CODE_NETWORK));
        }
    }

    @Override
    public void onRequestSuccess(Object data, Object reqKey) {
        // Replies of other types are ignored entirely, and loading is not hidden for them.
        if (data instanceof TagAggInfoResponse) {
            TagAggInfoResponse res = (TagAggInfoResponse) data;
            if (res.getResponseData() != null) {
                // The previous tags are replaced, not merged. A reply with an empty tag list leads
                // to the empty page below.
                tags.clear();
                tags.addAll(res.getResponseData().getData().getTags());

                if (tags != null && tags.size() > 0) {
                    buildIndex();
                    Collections.sort(indexItems, letterComparator);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Old decorations are cleared first; without this, every refresh would stack
                    // another title and divider decoration on the list.
                    DensityUtil.clearItemDecorations(recyclerView);
                    recyclerView.addItemDecoration(new TitleItemDecoration(getActivity(), indexItems));
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                    adapter.setIndexItems(indexItems);
                    adapter.setTags(tags);
                    loadingHelper.hide();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadingHelper.showEmpty(R.drawable.ic_common_blank_page, "哎呀，没有数据了！");
                }
            }
            // Runs for every TagAggInfoResponse, including one whose response data is null and
            // which changes nothing.
            hideLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            brandId = getArguments().getString("id");
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.rootView = v;
        initContent(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_store, container, false);
    }

}
