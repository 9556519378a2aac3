/*
 * Screen where the user picks ticket quantities for a local event and submits a pre-order before
 * payment. Network callbacks are routed by tag into handler messages 1 to 3. handleMessage then
 * rebinds the event header and ticket list, or opens payment. goodsList is the shared state:
 * bindEventData refills it, quantity changes trigger updateTotal, and collectSelectedGoods turns
 * its counts into selectedGoods for submitOrder. Submitting needs a logged-in user; otherwise
 * login starts with request code 105. After a successful pre-order, an order_complete local
 * broadcast closes this screen.
 */
package com.draleren.expressnews.local.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.ProductGoods;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.XPtrClassicFrameLayout;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.PreOrderGroup;
import localorder.TopicType;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import listener.OnItemNumberChangeListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import feed.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.util.IntentFactory;

import content.DetailContentResponse;

import account.UserSession;

import date.DateFormatter;
import image.ImageLoader;
import toast.ToastUtil;
import api.PaymentStatusLoader;
import orderapi.PreOrderResponse;
import orderapi.GoodsListResponse;
import refresh.RefreshHandler;

public class CreateOrderActivity extends SlideBackAppCompatActivity {
    private PtrFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private SingleViewSubAdapter singleViewSubAdapter;
    private TicketSelectSubAdapter ticketSubAdapter;
    private ImageView eventImage;
    private TextView eventTitle;
    private TextView eventDate;
    private TextView eventAddress;
    /**
     * Filled from the "dealid" or "deal" extras in onCreate. It is sent with the goods request,
     * the analytics event and the pay intent.
     */
    private String dealId;
    /**
     * Last goods-response payload. It is set only in handleMessage case 2 and read by
     * bindEventData.
     */
    private TopicType eventDetail;
    private TextView totalLabel;
    private TextView totalPrice;
    private LinearLayout buyLayout;
    private TextView buyText;
    private TextView userCountText;
    /**
     * Never reassigned; bindEventData clears and refills it in place. Each entry's
     * currentNumSelected holds the chosen quantity that updateTotal and collectSelectedGoods read.
     */
    private ArrayList<ProductGoods> goodsList = new ArrayList<>();
    /**
     * Rebuilt on every collectSelectedGoods call; submitOrder sends it as the pre-order's goods.
     */
    private ArrayList<PreOrderGroup.PreOrderGoods> selectedGoods = new ArrayList<>();
    /**
     * Kept so that the pay intent, built when the pre-order response arrives, can include the
     * request that produced it.
     */
    private PreOrderGroup preOrder;
    private String eventType = "local_event";
    private BroadcastReceiver orderReceiver;
    /**
     * Optional preselected goods from the "DMGoods" extra, handed to the ticket adapter.
     */
    private ProductGoods selectedProduct;
    /**
     * Defaults to 1 and is replaced in onCreate before setupAdapters uses it for the divider
     * height.
     */
    private float density = 1;

    // title
    private View titleLayout;
    private ImageView titleBackButton;
    private TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);

        Intent intent = getIntent();
        // A dealid extra may be a String or a Number. A Number is cut to its int value and turned
        // into text, so a Long 4521 becomes "4521". Any other type leaves dealId null.
        if (intent.hasExtra("dealid")){
            Object dealIdObject = intent.getExtras().get("dealid");
            if (dealIdObject instanceof String) {
                dealId = (String) dealIdObject;
            } else if (dealIdObject instanceof Number) {
                dealId = (((Number) dealIdObject).intValue()) + "";
            }

        }

        // Read after "dealid", so when both extras are present the serialized deal's id wins.
        if (intent.hasExtra("deal")) {
            DealDetail dealDetail = (DealDetail) intent.getSerializableExtra("deal");
            dealId = dealDetail.dealId;
        }

        if (intent.hasExtra("DMGoods")) {
            selectedProduct = (ProductGoods) intent.getSerializableExtra("DMGoods");
        }

        // Must be read before setupAdapters, which scales the ticket divider by it.
        density = getResources().getDisplayMetrics().density;

        setupStatusBar(0);

        // Creates the header and ticket adapters. The header views that bindEventData fills exist
        // only after this call.
        setupAdapters();

        // The title views used here are assigned in initViews, so initViews must have run before
        // this point.
        titleText.setText("填写订单");
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setTypeface(Typeface.DEFAULT);
        titleBackButton.setImageResource(R.drawable.title_icon_back_pressed);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // With goodsList still empty, the buy button is disabled until a ticket quantity is
        // chosen.
        updateTotal();

        setSlideBackEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the order_complete receiver if a successful pre-order created one.
        unregisterOrderReceiver();
    }

    @Override
    protected void initViews() {
        titleLayout = findViewById(R.id.title_content_layout);
        titleBackButton = (ImageView) findViewById(R.id.title_btn_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleBackButton.setOnClickListener(this);
        ptrLayout = (XPtrClassicFrameLayout) findViewById(R.id.ptrlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        totalLabel = (TextView) findViewById(R.id.tv_total);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        buyLayout = (LinearLayout) findViewById(R.id.layout_buy);
        buyText = (TextView) findViewById(R.id.tv_buy);
        userCountText = (TextView) findViewById(R.id.tv_usercount);

        buyLayout.setOnClickListener(this);

        // A pull-down requests the goods list; the response comes back through onRequestSuccess as
        // message 2.
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                requestGoodsList(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is the request code for both login launches in this class. Only a successful login
        // resubmits, and only if at least one ticket is still selected.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                if (collectSelectedGoods() > 0) {
                    submitOrder();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_back) {
            finish();
        } else if (id == R.id.layout_buy) {
            if (UserSession.isLoggedIn()) {
                if (collectSelectedGoods() > 0) {
                    submitOrder();
                }
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, 105);
            }
        }
    }

    private void setupAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DmDelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);
        //建立不同种类adapter的数组
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        // The first section is a single header view with the event image, title, date and address.
        // Its views are kept in fields so bindEventData can fill them later.
        SingleLayoutHelper config = new SingleLayoutHelper();
        singleViewSubAdapter = new SingleViewSubAdapter(this, config, 5);
        View headerView = LayoutInflater.from(this).inflate(R.layout.listitem_sub_order_local_detal_content, recyclerView, false);
        eventImage = (ImageView) headerView.findViewById(R.id.image_event);
        eventTitle = (TextView) headerView.findViewById(R.id.tv_event_title);
        eventDate = (TextView) headerView.findViewById(R.id.tv_event_date);
        eventAddress = (TextView) headerView.findViewById(R.id.tv_event_address);

        singleViewSubAdapter.setItemView(headerView);
        adapters.add(singleViewSubAdapter);

        addTicketSection(adapters);

        delegateAdapter.setAdapters(adapters);
    }

    private void addTicketSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper ticketConfig = new LinearLayoutHelper();
        // Divider height in pixels is 8 times density, so 16 px at density 2.0.
        ticketConfig.setDividerHeight((int)(8 * density));
        ticketSubAdapter = new TicketSelectSubAdapter(this, ticketConfig);
        ticketSubAdapter.setData(goodsList);
        ticketSubAdapter.setSelectedGoods(selectedProduct);
        ticketSubAdapter.setOnItemClickListener(new BaseSubAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

            }
        });
        // Every quantity change recomputes the total from the currentNumSelected values in
        // goodsList.
        ticketSubAdapter.setOnNumberChangeListener(new OnItemNumberChangeListener() {
            @Override
            public void onNumberChanged(View view, int position, boolean isSelected, int number) {
                updateTotal();
            }
        });
        adapters.add(ticketSubAdapter);
    }

    private void updateTotal() {
        String currencySymbol = null;
        int userCount = 0;
        if (goodsList != null) {
            int totalFees = 0;
            int total = 0;
            // Example: price 1000, fees 100 and quantity 2 add 2000 when fees are included in the
            // price and 2200 when they are not. totalFees grows by 200 either way, which switches
            // the label to the tax-included text.
            for (ProductGoods goods : goodsList) {
                if (goods != null) {
                    // The currency symbol comes from the last non-null goods entry; with no
                    // entries it stays null.
                    currencySymbol = goods.getCurrency();
                    if (goods.getFeesInPrice()) {
                        total = total + goods.getPrice() * goods.currentNumSelected;
                    } else {
                        total = total + (goods.getPrice() + goods.getFees()) * goods.currentNumSelected;
                    }
                    totalFees = totalFees + goods.getFees() * goods.currentNumSelected;
                    userCount = userCount + goods.currentNumSelected;
                }
            }
            if (totalFees > 0) {
                totalLabel.setText("总计(含税) ");
            } else {
                totalLabel.setText("总计 ");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(ActivityEvent.transformPrice(currencySymbol));
            sb.append(ProductGoods.formatPrice(total));
            totalPrice.setText(sb);
        } else {
            totalLabel.setText("总计 ");
        }

        // The buy button is enabled only while at least one unit is selected.
        if (userCount > 0) {
            buyLayout.setEnabled(true);
        } else {
            buyLayout.setEnabled(false);
        }
    }

    private void registerOrderReceiver() {
        // The receiver object is created once and reused. It closes this screen when
        // order_complete is broadcast.
        if (orderReceiver == null) {
            orderReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("order_complete".equals(intent.getAction())) {
                        CreateOrderActivity.this.finish();
                    }
                }
            };
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("order_complete");
        lbm.registerReceiver(orderReceiver, filter);
    }

    private void unregisterOrderReceiver() {
        if (orderReceiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(orderReceiver);
        }
    }

    private void bindEventData() {
        if (eventDetail != null) {
            eventTitle.setText(eventDetail.getTitle());
            eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(this, R.drawable.deal_placeholder, eventImage, eventDetail.getImageUrl());
            String date = DateFormatter.formatTimeRange(eventDetail.getStartTime(), eventDetail.getEndTime(), eventDetail.getTimezone());
            eventDate.setText(date);
            eventAddress.setText(eventDetail.getAddress());

            // The list is rebuilt from the response's goods. Quantities the ticket adapter
            // remembers by goods id are then copied back, so a refresh keeps the user's choices.
            goodsList.clear();
            if (eventDetail.getGoods() != null) {
                goodsList.addAll(eventDetail.getGoods());
            }
            HashMap<Integer, Integer> savedGoods = ticketSubAdapter.getSelectedCounts();

            if (savedGoods != null && goodsList != null && goodsList.size() > 0) {
                for (int i = 0, count = goodsList.size(); i < count; i++) {
                    ProductGoods goods = goodsList.get(i);
                    int id = goodsList.get(i).getId();
                    // A saved count is restored only for goods that have a positive id and are
                    // still in the "active" state. Other entries keep the currentNumSelected they
                    // already carry.
                    if (id > 0 && savedGoods.containsKey(id) && "active".equals(goods.getState())) {
                        goodsList.get(i).currentNumSelected = savedGoods.get(id).intValue();
                    }
                }
            }
        }

        if (singleViewSubAdapter != null) {
            singleViewSubAdapter.notifyDataSetChanged();
        }
        if (ticketSubAdapter != null) {
            ticketSubAdapter.notifyDataSetChanged();
        }

        // Recomputed last, so the total and the buy button reflect the restored quantities.
        updateTotal();
    }

    /**
     * Returns the total number of units. Quantities 2 and 1 give 3, plus two PreOrderGoods entries
     * with id, quantity and version. A result of zero means callers submit nothing.
     */
    private int collectSelectedGoods() {
        int userCount = 0;
        if (goodsList != null) {
            selectedGoods.clear();
            for (ProductGoods goods : goodsList) {
                if (goods != null && goods.currentNumSelected > 0) {
                    userCount = userCount + goods.currentNumSelected;
                    PreOrderGroup.PreOrderGoods item = new PreOrderGroup.PreOrderGoods();
                    item.setId(goods.getId());
                    item.setQuantity(goods.currentNumSelected);
                    item.setVersion(goods.getVersion());
                    selectedGoods.add(item);
                }
            }
        }
        return userCount;
    }

    private void submitOrder() {
        AnalyticsEvent ae = new AnalyticsEvent();
        ae.dealId = dealId;

        // The analytics event is sent on every call, even when nothing ends up being submitted.
        AnalyticsTracker.EventSender.trackEvent(
                "local-event",
                getResources().getString(R.string.trackEvent_action_LocalPayFillOrder_GoPayButton),
                null, ae);
        if (selectedGoods != null && selectedGoods.size() > 0) {
            PaymentStatusLoader loader = new PaymentStatusLoader(this);
            preOrder = new PreOrderGroup();
            // The goods group id is taken from the first goods entry only.
            if (goodsList != null && goodsList.size() > 0) {
                preOrder.setGoodsGroupId(goodsList.get(0).getGoodsGroupId());
            }
            preOrder.setGoods(selectedGoods);
            // The result returns through onRequestSuccess or onRequestFailed with this tag and
            // becomes message 3.
            loader.createPreOrder(preOrder, this, "API_CREATE_PREORDER");
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Case 1 rebinds from the stored eventDetail; it takes no data from this response,
                // and it always ends the refresh animation.
                if (msg.obj instanceof DetailContentResponse) {
                    if (((DetailContentResponse) msg.obj).getResponseData() != null) {
                        bindEventData();
                    }
                }

                ptrLayout.refreshComplete();
                break;
            case 2:
                // A failure object is not a GoodsListResponse, so for a failed request this case
                // only ends the refresh animation.
                if (msg.obj instanceof GoodsListResponse) {
                    GoodsListResponse response = (GoodsListResponse) msg.obj;
                    if (response.getResultCode() == 0) {
                        if (response.getResponseData() != null) {
                            eventDetail = response.getResponseData();
                            bindEventData();
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.getTips())) {
                            ToastUtil.show(response.getTips());
                        }
                    }
                }
                ptrLayout.refreshComplete();
                break;
            case 3:
                if (msg.obj instanceof PreOrderResponse) {
                    PreOrderResponse response = (PreOrderResponse) msg.obj;
                    // Result code 0 opens payment. Code 1004 sends the user to login with request
                    // code 105, after which onActivityResult resubmits. Other codes show the
                    // server tip, if there is one.
                    if (response.getResultCode() == 0) {
                        if (response.getResponseData() != null) {
                            Intent gotoPayIntent = IntentFactory.createPayIntent(this, response, preOrder);
                            gotoPayIntent.putExtra("dealId", dealId);
                            // Registered before payment starts, so that an order_complete
                            // broadcast from the pay flow finishes this screen.
                            registerOrderReceiver();

                            startActivity(gotoPayIntent);
                        }
                    } else if (response.getResultCode() == 1004) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivityForResult(loginIntent, 105);
                    } else {
                        if (!TextUtils.isEmpty(response.getTips())) {
                            ToastUtil.show(response.getTips());
                        }
                    }

                } else {
                    // Reached when the request failed, because the error object is not a
                    // PreOrderResponse.
                    ToastUtil.show("下单失败，请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // Each tag maps to a message code and goes to the handler, so all UI updates happen in
        // handleMessage.
        if ("api_detail_content".equals(tag)) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = result;
            handler.sendMessage(message);
        } else if ("API_GET_GOODS_LIST".equals(tag)) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = result;
            handler.sendMessage(message);
        } else if ("API_CREATE_PREORDER".equals(tag)) {
            Message message = handler.obtainMessage();
            message.what = 3;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRequestFailed(Object error, Object tag) {
        // Detail-content failures are ignored. The other two tags forward the error object with
        // the same message codes as on success.
        if ("api_detail_content".equals(tag)) {

        } else if ("API_GET_GOODS_LIST".equals(tag)) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = error;
            handler.sendMessage(message);
        } else if ("API_CREATE_PREORDER".equals(tag)) {
            Message message = handler.obtainMessage();
            message.what = 3;
            message.obj = error;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void requestGoodsList(int pullType) {
        // Only pullType 0 triggers a load; any other value does nothing.
        if (pullType == 0) {
            PaymentStatusLoader loader = new PaymentStatusLoader(this);
            loader.loadGoodsList(dealId, eventType, this, "API_GET_GOODS_LIST");
        }
    }

}
