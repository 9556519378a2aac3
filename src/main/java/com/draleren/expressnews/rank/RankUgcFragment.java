/*
 * Shows the first page (20 entries) of a click-ranked feed of the type given in the arguments. The
 * list is built in code as a RecyclerView with a vlayout VirtualLayoutManager and a
 * DelegateAdapter that holds one rank adapter. onViewCreated starts the fetch on the io scheduler
 * and delivers it on the main thread into that adapter. onDestroyView clears the subscription, and
 * a tapped entry is opened through Navigator.
 */
package com.draleren.expressnews.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.search.adapter.SearchUgcRankAdapter;

import app.route.Navigator;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** A chart tab of posts ("post") or articles ("guide"), ranked by clicks. */
public class RankUgcFragment extends Fragment {

    /**
     * Cleared rather than disposed in onDestroyView, so it can take the fetch of the next view
     * this fragment creates.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SearchUgcRankAdapter rankAdapter;

    /**
     * The type is kept in the arguments so a recreated fragment reads the same one.
     */
    public static RankUgcFragment newInstance(String type) {
        RankUgcFragment fragment = new RankUgcFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        rankAdapter = new SearchUgcRankAdapter(inflater.getContext(), new LinearLayoutHelper());
        // Items are cast to GaldaTixItem, so the adapter must only be given such items.
        rankAdapter.setOnItemClickListener((position, item) -> Navigator.openItem(getActivity(), (GaldaTixItem) item, null));
        delegateAdapter.addAdapter(rankAdapter);
        recyclerView.setAdapter(delegateAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the "post" ranking is loaded.
        String type = getArguments() != null ? getArguments().getString("type") : "post";
        // Always page 1 with 20 entries; this tab does no further paging.
        disposables.add(UgcRepository.getInstance().getClickRankFeed(type, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A failed reply or null data leaves the adapter's current rows as they are.
                    if (response.isSuccess() && response.getData() != null) {
                        rankAdapter.setData(response.getData());
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a fetch still in flight so its result never reaches the adapter of a destroyed
        // view.
        disposables.clear();
    }
}
