/*
 * Shows one category of push messages, chosen by the "type" intent extra, in a paged
 * pull-to-refresh list, with a popup that narrows the category by sub type. onCreate reads the
 * extras, binds the views and calls initEmptyView and then initData. initData posts an
 * unread-clear event, attaches the adapter to the shared messages list and starts the first load.
 * Each load goes through requestData to MessageRequest and returns in onRequestResult or
 * onRequestError, which advance page or restore it. The messages list is owned here and handed to
 * the adapter, so every change to it is followed by notifyDataSetChanged.
 */
package com.draleren.expressnews.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonor.android.databinding.ActivityMessageDetailListBinding;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.draleren.expressnews.push.adapter.DmMessageAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import app.util.EmptyTip;
import app.util.ScreenUtil;

import toast.ToastUtil;

import bus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import message.MessageRequest;
import message.MessageResponse;

import model.MessageItem;

import event.ClearUnreadEvent;

public class MessageDetailListActivity extends SlideBackAppCompatActivity {
    private ActivityMessageDetailListBinding binding;

    RelativeLayout titleBarLayout;

    TextView filterView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PopupWindow popupWindow;

    /**
     * The next page to request, starting at 1; it goes up only after a page returns items.
     */
    private int page = 1;
    /**
     * The page value after the last successful load, used to undo the reset to 1 in onRefresh when
     * a request fails.
     */
    private int lastPage = 1;

    /**
     * The message category sent with each request. It defaults to "like_fav" and is replaced by
     * the "type" extra; "fans" turns the filter off.
     */
    private String type = "like_fav";
    /**
     * The filter within the category, set from the popup; empty means all messages.
     */
    private String subType = "";

    /**
     * This same instance is passed to DmMessageAdapter, so it is cleared and appended in place and
     * never replaced.
     */
    private final ArrayList<MessageItem> messages = new ArrayList<>();
    private DmMessageAdapter adapter;

    private MessageRequest request;

    private Activity activity;
    /**
     * Read from the "eventId" extra and sent in ClearUnreadEvent; it stays 0 when the extra is
     * missing.
     */
    private int eventId;

    private void initViewRefs() {
        titleBarLayout = binding.titleBar;
        filterView = binding.titleView;
        refreshLayout = binding.contentLayout.refreshContainer.refreshLayout;
        recyclerView = binding.contentLayout.refreshContainer.recyclerView;
    }


    @SuppressLint("NotifyDataSetChanged")
    private void onMessagesLoaded(ArrayList<MessageItem> messages) {
        // Returns without doing anything when the list views are not bound.
        if(refreshLayout==null) {
            return;
        }

        // Page 1 replaces the list. For example, a refresh that returns 20 items clears the old
        // ones, turns load more on and moves page to 2. An empty first page marks no more data at
        // once, so load more stops.
        if (page == 1) {
            this.messages.clear();
            refreshLayout.finishRefresh(100);
            refreshLayout.setEnableLoadMore(true);
            if (messages == null || messages.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                page++;
            }
        } else {
            // Later pages are appended. An empty page ends paging with noMoreData set to true;
            // otherwise page moves on, for example from 2 to 3.
            if (messages == null || messages.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            }
        }
        lastPage = page;
        if (messages != null) {
            this.messages.addAll(messages);
        }
        adapter.notifyDataSetChanged();
        // The empty view depends on the total list size after the merge, not on the size of this
        // page.
        showEmptyView(this.messages.size(), true);
    }

    private void showPopupMenu() {

        // The fans category has no sub types, so no menu opens and the arrow is not flipped.
        if (TextUtils.equals(type, "fans")) {
            return;
        }

        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_up, 0);
        // The popup is built once and reused. Its labels depend on type, which changes only in
        // onCreate, so they stay correct.
        if (popupWindow == null) {
            View content = LayoutInflater.from(activity).inflate(R.layout.pop_title_menu, binding.getRoot(), false);
            RadioGroup radioGroup = content.findViewById(R.id.rg_pop);
            RadioButton allButton = content.findViewById(R.id.rb_one);
            RadioButton likeOrReplyButton = content.findViewById(R.id.rb_two);
            RadioButton favOrCommentButton = content.findViewById(R.id.rb_three);
            RadioButton commentLikeOrAtButton = content.findViewById(R.id.rb_four);

            if (TextUtils.equals(type, "like_fav")) {
                allButton.setText("全部");
                likeOrReplyButton.setText("喜欢");
                favOrCommentButton.setText("收藏");
                commentLikeOrAtButton.setText("赞");
                commentLikeOrAtButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(type, "comment_or_at")) {
                allButton.setText("全部");
                likeOrReplyButton.setText("评论回复");
                favOrCommentButton.setText("帖子评论");
                commentLikeOrAtButton.setText("@我的");
                commentLikeOrAtButton.setVisibility(View.VISIBLE);
            }

            // The lambda captures the buttons so the check handler can copy the chosen label into
            // the title.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> onPopupItemChecked(allButton, likeOrReplyButton, favOrCommentButton, commentLikeOrAtButton, group, checkedId));

            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(() -> onPopupDismiss());
        }
        // Opens below the title, shifted 150 pixels to the left.
        popupWindow.showAsDropDown(filterView, -150, 0);
    }

    /**
     * Does nothing until initEmptyView has set loadingBar. With an empty list it shows the loading
     * state and runs onRefresh after 500 ms. Otherwise it scrolls to the top and calls
     * autoRefresh, whose refresh listener reaches onRefresh through onRefreshAction.
     */
    public void refreshList() {
        if(loadingBar!=null&&refreshLayout!=null) {
            if (messages.isEmpty()) {
                loadingBar.showLoading();
                loadingBar.postDelayed(this::onRefresh, 500);
            } else {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // requestData returns early while a request is loading, so a request still in flight, such
        // as a load more, is cancelled first so the refresh can go through.
        if (isLoading()) {
            cancelRequest();
            hideProgress();
        }
        page = 1;
        requestData(0);
    }

    @Override
    protected void initEmptyView() {
        loadingBar = binding.contentLayout.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_message);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_message));
        // Retry runs refreshList, which reloads page 1 when the list is empty.
        loadingBar.setRetryButtonListener(this::refreshList);

    }

    @Override
    protected void requestData(int offset) {
        // Only one request runs at a time, so a load more started during a refresh is dropped.
        if (isLoading()) return;

        showProgress();
        // page and subType are read when the call is made. The tag string must match the one
        // checked in onRequestResult.
        request.fetch(type, subType, page, this, "BELVONOR.NEW.MESSAGE.LIST");
    }

    @Override
    public void onRequestResult(Object result, Object tag) {
        hideProgress();
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        if ("BELVONOR.NEW.MESSAGE.LIST".equals(tag)) {
            MessageResponse response = (MessageResponse) result;
            if (response.getResponseData() != null && response.getResponseData().getMessages() != null) {
                onMessagesLoaded(response.getResponseData().getMessages());
            } else {
                // Missing data on page 1 ends the refresh and shows the empty view for size 0 but
                // leaves messages untouched. On later pages it ends paging.
                if (1 == page) {
                    refreshLayout.finishRefresh(100);
                    showEmptyView(0, true);
                } else {
                    refreshLayout.finishLoadMore(100, true, true);
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Posted before anything loads, with the category and eventId taken from the intent.
        EventBus.getDefault().post(new ClearUnreadEvent(eventId, type));

        binding.backButton.setOnClickListener(this::onBackClick);

        if (TextUtils.equals(type, "fans")) {
            filterView.setText("粉丝");
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            filterView.setText("全部");
            filterView.setOnClickListener(this::onFilterClick);
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_down, 0);
        }

        // Load more stays off until the first page reaches onMessagesLoaded, which turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefreshAction);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreAction);

        adapter = new DmMessageAdapter(activity, messages);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(activity, DmDividerItemDecoration.VERTICAL, R.drawable.bg_item_line);
        // The divider's left inset is scaled to pixels by App.density.
        itemDecoration.setPadding((int) (71 * App.density), 0, 0, 0);
        recyclerView.addItemDecoration(itemDecoration);

        // Starts the first load. messages is empty at this point, so the delayed onRefresh path is
        // taken.
        refreshList();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMessageDetailListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent data = getIntent();
        if (data.hasExtra("type")) {
            type = data.getStringExtra("type");
        }

        if (data.hasExtra("eventId")) {
            eventId = data.getIntExtra("eventId", 0);
        }

        initViewRefs();

        // Extend the title bar under the status bar
        if (ScreenUtil.isImmersive(this)) {
            // In immersive mode the title bar grows by the status bar height and pads its content
            // down by the same amount. For example, a 24 px status bar and a 48 px title bar give
            // a height of 72 px with 24 px of top padding.
            int h = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            (titleBarLayout.getLayoutParams()).height = h;
            titleBarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersive(true);
        }

        // activity and request must be set before initData, which builds the adapter and starts
        // requests through them.
        activity = this;
        request = new MessageRequest(activity);

        // initEmptyView sets loadingBar, which refreshList in initData needs, so this order
        // matters.
        initEmptyView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request for this type before the activity is torn down.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        hideProgress();

        // Ends both the refresh and the load-more indicators as failed, without marking no more
        // data.
        if(refreshLayout!=null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        // If nothing has been loaded on page 1, showEmptyView is called with false. Otherwise the
        // items stay on screen and a network toast is shown.
        if(page == 1 && messages.isEmpty()) {
            showEmptyView(messages.size(), false);
        } else {
            ToastUtil.show(EmptyTip.getText(EmptyTip.CODE_NETWORK));
        }
        // Undoes the page reset done by a failed refresh. For example, after two loaded pages,
        // page and lastPage are both 3. A pull to refresh sets page to 1; if it fails, page goes
        // back to 3, so the next load more continues after the items still shown.
        page = lastPage;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFilterClick(View view) {
        showPopupMenu();
    }

    // Maps the chosen filter to the sub type of the current message type
    private void onPopupItemChecked(RadioButton allButton, RadioButton likeOrReplyButton, RadioButton favOrCommentButton, RadioButton commentLikeOrAtButton, RadioGroup group, int checkedId) {
        // The popup closes first. The sub type then depends on both the button and type: rb_three
        // gives "fav" for like_fav and "comment" for comment_or_at, while rb_one always clears the
        // sub type.
        popupWindow.dismiss();
        switch (checkedId) {
            case R.id.rb_one:
                filterView.setText(allButton.getText());
                subType = "";
                break;
            case R.id.rb_two:
                filterView.setText(likeOrReplyButton.getText());
                if (TextUtils.equals(type, "like_fav")) {
                    subType = "like";
                } else if (TextUtils.equals(type, "comment_or_at")) {
                    subType = "reply";
                }
                break;
            case R.id.rb_three:
                filterView.setText(favOrCommentButton.getText());
                if (TextUtils.equals(type, "like_fav")) {
                    subType = "fav";
                } else if (TextUtils.equals(type, "comment_or_at")) {
                    subType = "comment";
                }
                break;
            case R.id.rb_four:
                filterView.setText(commentLikeOrAtButton.getText());
                if (TextUtils.equals(type, "like_fav")) {
                    subType = "comment_like";
                } else if (TextUtils.equals(type, "comment_or_at")) {
                    subType = "at";
                }
                break;
            default:
                break;
        }
        // Reloads with the new subType: from page 1 when the list is empty, or through autoRefresh
        // when items are shown.
        refreshList();
    }

    private void onRefreshAction(RefreshLayout event) {
        onRefresh();
    }

    private void onLoadMoreAction(RefreshLayout event) {
        // Load more requests the current page, which onMessagesLoaded has already moved past the
        // last loaded page.
        requestData(0);
    }

    private void onPopupDismiss() {
        // Puts back the down arrow that showPopupMenu swapped for an up arrow.
        filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_down, 0);
    }

    private void cancelRequest() {
        // Cancels by type, the same value that was passed to fetch.
        request.cancel(type, this, null);
    }

}
