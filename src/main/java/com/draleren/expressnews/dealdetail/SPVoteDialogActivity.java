/*
 * Reads the deal, the group index and the vote status from the intent and takes the group from
 * VenueCache. It fills a vlayout RecyclerView with SPVoteDialogAdapter in ranking mode (2) or
 * voting mode (1). The vote button is shown only for an open vote the user has not voted in, and
 * the adapter's choice callback enables it once at least one product is picked. submitVote sends
 * the adapter's selected ids on an IO thread; on success it posts SpGroupsEvent and closes. Any
 * pending request is disposed in onDestroy.
 */
package com.draleren.expressnews.dealdetail;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpFilterParams;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVoteInfo;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.dealdetail.adapter.SPVoteDialogAdapter;
import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import java.util.ArrayList;
import java.util.HashMap;

import app.product.ProductDetail2;
import app.route.Navigator;
import app.util.VenueCache;
import bus.EventBus;
import de.com.belvonor.android.R;
import event.SpGroupsEvent;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import request.DealRequest;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * The product vote of one group of a deal (the group at "currListViewsIndex" of the groups the
 * detail page left in VenueCache under "spGroups"). A closed vote (status 3) shows the ranking of
 * the first "rankingNum" products; an open one lets the user pick up to "selectNum" products and
 * vote, or shows the counts once the user has voted. A vote tells the detail page ("mEventId") to
 * reload the vote.
 */
public class SPVoteDialogActivity extends BaseSimpleAppCompatAct {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SPVoteDialogAdapter adapter;
    private SpFilterParams group;
    private int eventId;
    private String dealId;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_vote_dialog);
        eventId = getIntent().getIntExtra("mEventId", 0);
        dealId = getIntent().getStringExtra("dealId");
        int voteStatus = getIntent().getIntExtra("voteStatus", 0);
        int index = getIntent().getIntExtra("currListViewsIndex", 0);
        ArrayList<SpFilterParams> groups = (ArrayList<SpFilterParams>) VenueCache.getInstance().get("spGroups");
        // Leaves at once when the cached groups are gone, or the index is outside them or points
        // at a null entry; the return keeps the rest of onCreate from using a null group.
        if (groups == null || index < 0 || index >= groups.size() || groups.get(index) == null) {
            finish();
            return;
        }
        group = groups.get(index);
        HashMap<String, SpVoteInfo.VoteData.VoteItem> voteMap = new HashMap<>();
        // The intent carries only the cache key of the vote map. Its entries are copied into this
        // screen's own map, so a missing key or entry gives an empty map.
        String mapKey = getIntent().getStringExtra("mapSpVoteSps");
        if (mapKey != null && VenueCache.getInstance().get(mapKey) != null) {
            voteMap.putAll((HashMap<String, SpVoteInfo.VoteData.VoteItem>) VenueCache.getInstance().get(mapKey));
        }
        boolean voted = false;
        // The user counts as voted if any item is marked voted; an empty map gives false.
        for (SpVoteInfo.VoteData.VoteItem item : voteMap.values()) {
            voted |= item.isIsVoted();
        }

        ((TextView) findViewById(R.id.txt_title)).setText(group.name);
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        TextView voteButton = findViewById(R.id.btn_vote);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        adapter = new SPVoteDialogAdapter(this, new LinearLayoutHelper());
        adapter.setVoteMap(voteMap);
        // Falls back to one choice when the intent has no selectNum.
        adapter.setMaxChoices(getIntent().getIntExtra("selectNum", 1));
        // Status 3 is the closed vote: ranking mode with counts shown. Otherwise counts show only
        // once the user has voted; for example, status 1 with one voted item shows counts and
        // hides the button.
        if (voteStatus == 3) {
            adapter.setMode(2);
            adapter.setCurrentRank(getIntent().getIntExtra("rankingNum", 0));
            adapter.setShowVoteNum(true);
        } else {
            adapter.setMode(1);
            adapter.setShowVoteNum(voted);
        }
        adapter.setOnVoteItemChoiceListener(new SPVoteDialogAdapter.OnVoteItemChoiceListener() {
            @Override
            public void onItemClick(int position, ProductDetail2 product) {
                Navigator.openSingleProduct(SPVoteDialogActivity.this, product.spId);
            }

            @Override
            public void onBuyClick(int position, ProductDetail2 product) {
                Navigator.openUrl(SPVoteDialogActivity.this, product.convertedProductUrl);
            }

            @Override
            public void onChoiceChanged(int position, int count) {
                // Keeps the button usable only while something is picked; unpicking the last
                // product (count 0) disables it again.
                voteButton.setEnabled(count > 0);
            }
        });
        adapter.setItems(group.getSps());
        delegateAdapter.addAdapter(adapter);
        recyclerView.setAdapter(delegateAdapter);

        boolean canVote = voteStatus != 3 && !voted;
        voteButton.setVisibility(canVote ? android.view.View.VISIBLE : android.view.View.GONE);
        // Starts disabled because nothing is picked yet; onChoiceChanged enables it.
        voteButton.setEnabled(false);
        voteButton.setOnClickListener(v -> submitVote());
    }

    private void submitVote() {
        // The network call runs on an IO thread, and its result is handled on the main thread,
        // where the toast and finish must run.
        disposables.add(DealRequest.with(this).vote(dealId, group.getId(), adapter.getSelectedIds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // Posted before finish, so the id from mEventId still reaches listeners
                        // even though this screen closes.
                        EventBus.getInstance().post(new SpGroupsEvent(eventId));
                        finish();
                    } else {
                        ToastUtil.show(response.getError());
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage() != null ? e.getMessage() : e.toString());
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending request so its callback cannot toast or finish after this screen is
        // gone.
        disposables.clear();
        super.onDestroy();
    }
}
