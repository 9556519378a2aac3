/*
 * Shows a customer-service contact list (WeChat, email, phone, service hours) and, when the
 * service type is "1", a pay bar that totals the selected goods and submits a pre-order. onCreate
 * reads the launching intent's extras into the fields, loadContacts turns them into ContactInfo
 * rows, and setupRecyclerView hands those rows to a ContactSubAdapter. A buy tap runs
 * collectSelectedGoods and then submitPreorder. The loader's reply reaches onApiResult, which
 * posts it as message 3 to handleMessage; that opens the order screen and registers a receiver
 * that closes this screen on "order_complete".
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ContactInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ShopDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.ProductGoods;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.PreOrderGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import feed.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.util.IntentFactory;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.VenueCache;

import toast.ToastUtil;

import orderapi.PreOrderResponse;
import api.PaymentStatusLoader;

import account.UserSession;

public class ContactActivity extends SlideBackAppCompatActivity {

    private ImageView backButton;
    private TextView titleText;
    private View titleContentLayout;
    private RecyclerView recyclerView;
    private LinearLayout buyLayout;
    private View bottomLine;
    private View payLayout;
    private TextView buyText;
    private TextView totalPriceText;
    private TextView totalLabel;
    private TextView userCountText;
    private ContactSubAdapter contactAdapter;
    /**
     * This same list instance is handed to the adapter in setupRecyclerView, and loadContacts
     * clears and refills it in place.
     */
    private ArrayList<ContactInfo> contacts = new ArrayList<>();
    private float density = 1.0f;
    private DealDetail dealDetail;
    private PreOrderGroup preorder;
    private String dealId;
    private ShopDetail localEvent;
    /**
     * Later extras in onCreate replace earlier ones: GoodsData beats LocalDeal, which beats
     * LocalEvent. Each item's currentNumSelected drives both the total and the pre-order.
     */
    private ArrayList<ProductGoods> goods = new ArrayList<>();
    private BroadcastReceiver orderReceiver;
    /**
     * Rebuilt from goods on each buy tap and sent as the pre-order's goods.
     */
    private ArrayList<PreOrderGroup.PreOrderGoods> selectedGoods = new ArrayList<PreOrderGroup.PreOrderGoods>();
    /**
     * When present, it takes precedence over localEvent as the source of contact rows.
     */
    private HashMap<String, String> serviceMap;
    /**
     * "1" turns on the pay bar, the "contact us" title and the phone row's description; any other
     * value hides the pay bar.
     */
    private String serviceType = "0";

    @Override
    protected void initViews() {
        titleContentLayout = findViewById(R.id.title_content_layout);
        backButton = findViewById(R.id.title_btn_back);
        titleText = findViewById(R.id.title_text);
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);

        bottomLine = findViewById(R.id.line_bottom);
        payLayout = findViewById(R.id.pay_layout);
        totalLabel = findViewById(R.id.tv_total);
        totalPriceText = findViewById(R.id.tv_total_price);
        buyLayout = findViewById(R.id.layout_buy);
        buyText = findViewById(R.id.tv_buy);
        userCountText = findViewById(R.id.tv_usercount);
        buyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_buy) {
            if (UserSession.isLoggedIn()) {
                int number = collectSelectedGoods();
                // When nothing is selected, the tap does nothing and shows no message.
                if (number > 0) {
                    submitPreorder();
                }
            } else {
                Intent intent;
                intent = new Intent(ContactActivity.this, LoginActivity.class);
                // Uses the same request code as the login started when the pre-order reply is
                // 1004.
                startActivityForResult(intent, 105);
            }
        } else if (id == R.id.title_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_layout);
        // With a translucent status bar, the placeholder view is sized to the status bar height
        // and dark status icons are requested.
        if (ScreenUtil.isStatusBarTranslucent(this)) {
            View statusView = findViewById(R.id.view_status);
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            setStatusBarDarkMode(true);
        }
        // Get Data
        density = getResources().getDisplayMetrics().density;
        Intent intent = getIntent();
        if (intent.hasExtra("LocalEvent")) {
            // The extra holds a cache key, not the object; the ShopDetail is fetched from
            // VenueCache under that key.
            String cacheId = intent.getStringExtra("LocalEvent");
            localEvent = (ShopDetail) VenueCache.getInstance().get(cacheId);
            System.gc();
            if (localEvent != null) {
                goods = localEvent.getGoods();
            }
        }
        // A deal whose nested local info carries a shop detail replaces the localEvent and goods
        // taken from LocalEvent.
        if (intent.hasExtra("LocalDeal")) {
            dealDetail = (DealDetail) intent.getSerializableExtra("LocalDeal");
            if (dealDetail != null) {
                LocalInfo localInfo = dealDetail.local;
                if (localInfo != null) {
                    ShopDetail shopDetail = localInfo.localEvent;
                    if (shopDetail != null) {
                        localEvent = shopDetail;
                        if (localEvent != null) {
                            goods = localEvent.getGoods();
                        }
                    }
                }
            }
        }
        if (intent.hasExtra("GoodsData")) {
            Object goodsExtra = intent.getExtras().get("GoodsData");
            // An ArrayList is used as is; any other List is copied into a new ArrayList.
            if (goodsExtra instanceof ArrayList) {
                try {
                    goods = (ArrayList<ProductGoods>) goodsExtra;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (goodsExtra instanceof List) {
                try {
                    List<ProductGoods> goodsList = (List<ProductGoods>) goodsExtra;
                    goods = new ArrayList<>();
                    goods.addAll(goodsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (intent.hasExtra("ServiceMap")) {
            Object serviceMapExtra = intent.getExtras().get("ServiceMap");
            // Only a HashMap is accepted; other map types leave serviceMap null, so contacts fall
            // back to localEvent.
            if (serviceMapExtra instanceof HashMap) {
                try {
                    serviceMap = (HashMap<String, String>) serviceMapExtra;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (intent.hasExtra("dealid")) {
            Object dealIdExtra = intent.getExtras().get("dealid");
            if (dealIdExtra instanceof String) {
                dealId = (String) dealIdExtra;
            } else if (dealIdExtra instanceof Number) {
                dealId = "" + ((Number) dealIdExtra).intValue();
            }
        }
        if (intent.hasExtra("ServiceType")) {
            Object serviceTypeExtra = intent.getExtras().get("ServiceType");
            if (serviceTypeExtra instanceof String) {
                serviceType = (String) serviceTypeExtra;
            } else if (serviceTypeExtra instanceof Number) {
                serviceType = "" + ((Number) serviceTypeExtra).intValue();
            }
        }

        setSlideBackMode(0);
        setLoadingState(0);
        // Must run before setupRecyclerView, which passes the filled contacts list and the service
        // type to the adapter.
        loadContacts();
        setupRecyclerView();
        if ("1".equals(serviceType)) {
            titleText.setText("联系我们");
            bottomLine.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            // The total is computed only in this mode, where the pay bar is visible.
            updateTotal();
        } else {
            titleText.setText("联系客服");
            bottomLine.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setTypeface(Typeface.DEFAULT);
        backButton.setImageResource(R.drawable.title_icon_back_pressed);
        titleContentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        setSlideBackEnabled(true);
    }

    /**
     * Wechat, email and phone rows all use data type 34, while the hours row uses 35. The track
     * info is set only when it is non-empty.
     */
    private ContactInfo buildWechatContact(String wechat, String trackInfo) {
        ContactInfo info = new ContactInfo();
        info.setDataType(34);
        info.setType("csWechat");
        info.setContactName("微信咨询");
        info.setContactLogo("drawable://2131231396");
        info.setContactNumber(wechat);
        info.setContactDesc("点击复制微信号，在微信中关注咨询。");
        if (!TextUtils.isEmpty(trackInfo)) {
            info.setTrackInfo(trackInfo);
        }
        return info;
    }

    private ContactInfo buildEmailContact(String email) {
        ContactInfo info = new ContactInfo();
        info.setType("csEmail");
        info.setDataType(34);
        info.setContactName("邮件咨询");
        info.setContactLogo("drawable://2131231394");
        info.setContactNumber(email);
        info.setContactDesc("点击邮箱号跳转，立即发送邮件。");
        return info;
    }

    private ContactInfo buildPhoneContact(String phone) {
        ContactInfo info = new ContactInfo();
        info.setType("csPhone");
        info.setDataType(34);
        info.setContactName("客服电话");
        info.setContactLogo("drawable://2131231395");
        info.setContactNumber(phone);
        // Outside service type "1", the phone row gets no description.
        if (TextUtils.equals("1", serviceType)) {
            info.setContactDesc("点击拨打人工客服电话咨询");
        }
        return info;
    }

    /**
     * Sets no type, so onContactItemClick ignores taps on the hours row.
     */
    private ContactInfo buildTimeContact(String time) {
        ContactInfo info = new ContactInfo();
        info.setDataType(35);
        info.setContactDesc(time);
        return info;
    }

    private void setupRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A delegate adapter holding a single linear sub-adapter that lists every contact row.
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        LinearLayoutHelper config = new LinearLayoutHelper();
        contactAdapter = new ContactSubAdapter(this, config);
        // The service type also chooses the sub-adapter's size mode.
        contactAdapter.setSizeMode(serviceType);
        contactAdapter.setData(contacts);
        contactAdapter.setOnItemClickListener(this::onContactItemClick);
        adapters.add(contactAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Rows are added in a fixed order (WeChat, email, phone, hours), each only when its value is
     * non-empty. When neither serviceMap nor localEvent is set, the list stays empty.
     */
    private void loadContacts() {
        contacts.clear();
        if (serviceMap != null) {
            if (serviceMap.containsKey("wechat") && !TextUtils.isEmpty(serviceMap.get("wechat"))) {
                // The WeChat track info comes from the "wechatTrack" key; the localEvent path
                // below passes null.
                ContactInfo contactInfo = buildWechatContact(serviceMap.get("wechat"), serviceMap.get("wechatTrack"));
                contacts.add(contactInfo);
            }
            if (serviceMap.containsKey("csEmail") && !TextUtils.isEmpty(serviceMap.get("csEmail"))) {
                ContactInfo contactInfo = buildEmailContact(serviceMap.get("csEmail"));
                contacts.add(contactInfo);
            }
            if (serviceMap.containsKey("csPhone") && !TextUtils.isEmpty(serviceMap.get("csPhone"))) {
                ContactInfo contactInfo = buildPhoneContact(serviceMap.get("csPhone"));
                contacts.add(contactInfo);
            }
            if (serviceMap.containsKey("csTime") && !TextUtils.isEmpty(serviceMap.get("csTime"))) {
                ContactInfo contactInfo = buildTimeContact(serviceMap.get("csTime"));
                contacts.add(contactInfo);
            }
        } else if (localEvent != null) {
            if (!TextUtils.isEmpty(localEvent.getWechat())) {
                ContactInfo contactInfo = buildWechatContact(localEvent.getWechat(), null);
                contacts.add(contactInfo);
            }
            if (!TextUtils.isEmpty(localEvent.getCsEmail())) {
                ContactInfo contactInfo = buildEmailContact(localEvent.getCsEmail());
                contacts.add(contactInfo);
            }
            if (!TextUtils.isEmpty(localEvent.getCsPhone())) {
                ContactInfo contactInfo = buildPhoneContact(localEvent.getCsPhone());
                contacts.add(contactInfo);
            }
            if (!TextUtils.isEmpty(localEvent.getCsTime())) {
                ContactInfo contactInfo = buildTimeContact(localEvent.getCsTime());
                contacts.add(contactInfo);
            }
        }
    }

    /**
     * Dispatches on the row type set by the build methods; rows of any other type, such as the
     * hours row, do nothing.
     */
    private void onContactItemClick(int position, Object object) {
        if (object instanceof ContactInfo) {
            ContactInfo contactInfo = (ContactInfo) object;
            if ("csWechat".equals(contactInfo.getType())) {
                String trackInfo = contactInfo.getTrackInfo();
                // dealId and the row's track info are passed along with the copied WeChat id.
                ToastUtils.copyWechat(this, contactInfo.getContactNumber(), dealId, trackInfo);
            } else if ("csEmail".equals(contactInfo.getType())) {
                ToastUtils.sendEmail(this, contactInfo.getContactNumber(), 0);
            } else if ("csPhone".equals(contactInfo.getType())) {
                String contactNumber = contactInfo.getContactNumber();
                // Several numbers may be given, separated by ";"
                if (!TextUtils.isEmpty(contactNumber) && contactNumber.contains(";")) {
                    // Example: "123;456" yields two choices in the dialog, and "123;" yields just
                    // "123", because split drops trailing empty strings.
                    String[] phones = contactNumber.split(";");
                    ToastUtils.showPhoneDialog(this, recyclerView, phones, (phoneIndex, phoneObject) -> onPhoneCallSelected(phoneIndex, phoneObject));
                } else {
                    // A value without ";" is offered as a one-entry dialog.
                    String[] phones = {contactInfo.getContactNumber()};
                    ToastUtils.showPhoneDialog(this, recyclerView, phones, (phoneIndex, phoneObject) -> onPhoneSmsSelected(phoneIndex, phoneObject));
                }
            }
        }
    }

    private void onPhoneCallSelected(int phoneIndex, Object phoneObject) {
        // The dialog's chosen object is cast to String and dialed.
        String phone = (String) phoneObject;
        ToastUtils.callPhone(this, phone);
    }

    private void onPhoneSmsSelected(int phoneIndex, Object phoneObject) {
        String phone = (String) phoneObject;
        ToastUtils.callPhone(this, phone);
    }

    /**
     * Sums the selected goods into the pay bar. Example: price 10, fees 2 not included in the
     * price, 3 selected: the total grows by (10 + 2) * 3 = 36 and the fees by 6, so the
     * tax-included label is shown.
     */
    private void updateTotal() {
        int total = 0;
        int totalUserCount = 0;
        String currency = null;
        int totalFees = 0;
        if (goods != null) {
            for (ProductGoods pro : goods) {
                if (pro == null) {
                    continue;
                }
                // Taken from each non-null item, so the last one wins; with an empty or all-null
                // list it stays null.
                currency = pro.getCurrency();
                if (pro.getFeesInPrice()) {
                    total += pro.getPrice() * pro.currentNumSelected;
                } else {
                    total += (pro.getPrice() + pro.getFees()) * pro.currentNumSelected;
                }
                totalFees += pro.getFees() * pro.currentNumSelected;
                totalUserCount += pro.currentNumSelected;
            }
            // Any fee on any selected unit switches the label to the tax-included text.
            if (totalFees > 0) {
                totalLabel.setText("总计(含税) ");
            } else {
                totalLabel.setText("总计 ");
            }
            StringBuilder priceBuffer = new StringBuilder();
            String unit = ActivityEvent.transformPrice(currency);
            priceBuffer.append(unit).append(ProductGoods.formatPrice(total));
            totalPriceText.setText(priceBuffer);
        } else {
            totalLabel.setText("总计 ");
        }

        // The buy button is enabled only when at least one unit is selected; null goods leave the
        // count at 0 and disable it.
        if (totalUserCount > 0) {
            buyLayout.setEnabled(true);
        } else {
            buyLayout.setEnabled(false);
        }

    }

    private void submitPreorder() {
        // The analytics event is sent for every submit with a deal id, even when no goods are
        // selected.
        if (!TextUtils.isEmpty(dealId)) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.label = dealId;
            AnalyticsTracker.EventSender.send("local-event", getResources().getString(R.string.trackEvent_action_LocalPayFillOrder_GoPayButton), null, event);
        }
        // Relies on collectSelectedGoods having just refilled selectedGoods.
        if (selectedGoods != null && selectedGoods.size() > 0) {
            PaymentStatusLoader loader = new PaymentStatusLoader(this);
            // Kept in a field because handleMessage needs it to build the order intent when the
            // reply arrives.
            preorder = new PreOrderGroup();
            if (goods != null && goods.size() > 0) {
                // The group id is taken from the first goods item only.
                preorder.setGoodsGroupId(goods.get(0).getGoodsGroupId());
            }
            preorder.setGoods(selectedGoods);
            // The reply comes back through onApiResult, tagged with this same name.
            loader.createPreOrder(preorder, this, "API_CREATE_PREORDER");
        }
    }

    /**
     * Example: two items with 2 and 0 selected give one PreOrderGoods with quantity 2, and the
     * method returns 2. When goods is null, selectedGoods is not cleared and 0 is returned, so
     * onClick submits nothing.
     */
    private int collectSelectedGoods() {
        int totalSelectedCount = 0;
        if (goods != null) {
            Iterator<ProductGoods> iterator = goods.iterator();
            selectedGoods.clear();
            while (iterator.hasNext()) {
                ProductGoods pg = iterator.next();
                if (pg == null) {
                    continue;
                }
                if (pg.currentNumSelected > 0) {
                    totalSelectedCount += pg.currentNumSelected;
                    // This local shadows the goods field inside the loop.
                    PreOrderGroup.PreOrderGoods goods = new PreOrderGroup.PreOrderGoods();
                    goods.setId(pg.getId());
                    goods.setQuantity(pg.currentNumSelected);
                    goods.setVersion(pg.getVersion());
                    selectedGoods.add(goods);
                }
            }
        }
        return totalSelectedCount;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 3 is posted only by onApiResult for the pre-order reply.
        switch (msg.what) {
            case 3:
                if (msg.obj instanceof PreOrderResponse) {
                    PreOrderResponse data = (PreOrderResponse) msg.obj;
                    // Result 0 with response data opens the order screen, 1004 sends the user to
                    // log in, and any other code shows the server's tips when there are any.
                    if (data.getResultCode() == 0) {
                        if (data.getResponseData() != null) {
                            Intent intent = IntentFactory.createOrderIntent(this, data, preorder);
                            intent.putExtra("dealId", dealId);
                            // Registered before the order screen starts, so this screen closes
                            // once that flow broadcasts "order_complete".
                            registerOrderReceiver();
                            startActivity(intent);
                        }
                    } else if (data.getResultCode() == 1004) {
                        Intent intent = new Intent(ContactActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 105);
                    } else if (!TextUtils.isEmpty(data.getTips())) {
                        ToastUtil.show(data.getTips());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onApiResult(Object data, Object apiName) {
        if ("API_CREATE_PREORDER".equals(apiName)) {
            // The loader's reply is moved onto the handler as message 3 and handled in
            // handleMessage.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onApiStatus(Object statusCode, Object apiName) {
    }

    private void registerOrderReceiver() {
        // The receiver is created once and reused, but it is registered again on each call.
        if (orderReceiver == null) {
            orderReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("order_complete".equals(intent.getAction())) {
                        ContactActivity.this.finish();
                    }
                }
            };
        }
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter inf = new IntentFilter();
        inf.addAction("order_complete");
        bManager.registerReceiver(orderReceiver, inf);
    }

    private void unregisterOrderReceiver() {
        // Only a receiver that was created is unregistered.
        if (orderReceiver != null) {
            LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
            bManager.unregisterReceiver(orderReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the order receiver so it no longer finishes this activity after it is destroyed.
        unregisterOrderReceiver();
    }
}
