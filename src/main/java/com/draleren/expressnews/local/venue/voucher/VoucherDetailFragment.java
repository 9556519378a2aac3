/*
 * Shows the detail of one voucher or combo item, with its optional venue, inside a fragment. The
 * item, venue and display type go into the argument bundle built by newInstance. onCreate reads
 * them back, preferring saved state over arguments, and onSaveInstanceState writes them again so a
 * recreated fragment sees the same data. Once the activity is created, setupViews picks the
 * voucher or combo layout by type, looks up the shared views and runs the binders. The binders
 * fill text, lists, rule tags, cover image and sale state, using the activity kept by onAttach to
 * build views, adapters and colors.
 */
package com.draleren.expressnews.local.venue.voucher;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherItem;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draleren.expressnews.local.venue.ComboRecommendAdapter;
import com.draleren.expressnews.local.venue.CombosAdapter;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;
import app.util.DensityUtil;
import image.ImageLoader;

import common.VenueBusinessView;

/**
 * Meant to be created through newInstance, because onCreate reads its data only from arguments or
 * saved state. With neither, voucherData and venueDetail stay null, so setupViews skips all item
 * binding and hides the business section.
 */
public class VoucherDetailFragment extends Fragment implements View.OnClickListener {

    // 3 = voucher, 4 = combo
    private int type = 3;

    /**
     * Set in onAttach and used as the context for inflating, adapters and resource lookups.
     */
    private Activity activity;
    private View rootView;

    /**
     * Item being shown; when null, none of the item-level binders are called.
     */
    private VoucherItem voucherData;
    /**
     * Optional venue; when null the business details frame is hidden.
     */
    private DealVenue venueDetail;

    /**
     * Point at either the voucher or the combo copy of each text, depending on type, and are
     * assigned in setupViews before any binder runs.
     */
    private TextView businessNameText;
    private TextView voucherNameText;
    private TextView brightDescText;
    private TextView sellStatusText;

    /**
     * Section wrappers that bindVoucherDesc switches to visible only when the matching text or
     * list has content.
     */
    private View availableDateLayout;
    private View availableTimeLayout;
    private View currencyRuleLayout;
    private View serviceRuleLayout;

    private TextView availableDateText;
    private TextView availableTimeText;
    private TextView currencyRuleText;
    private LinearLayout serviceRuleContainer;

    // combo
    private ImageView comboCoverImage;
    /**
     * Overlay over the combo when it cannot be bought; it is looked up only for type 4 and touched
     * only when type is 4.
     */
    private View expiredBgView;

    // voucher
    private View voucherLayout;

    /**
     * Packs the data under the same keys that onCreate and onSaveInstanceState use, leaving out
     * the venue key when it is null. Both model classes must be Serializable for putSerializable
     * to accept them.
     */
    public static VoucherDetailFragment newInstance(VoucherItem voucher, DealVenue venueDetail, int type) {
        VoucherDetailFragment fragment = new VoucherDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("mVoucher", voucher);
        if (venueDetail != null) {
            args.putSerializable("mVenueDetail", venueDetail);
        }
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and keeps the root; all view lookups and binding wait for setupViews.
        rootView = inflater.inflate(R.layout.voucher_detail_data_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and onCreateView, so type, the data fields and rootView are all set
        // when binding starts.
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach comes before onCreate and onActivityCreated, so the binders can rely on this
        // being set.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, matching what onSaveInstanceState writes;
        // with neither, the fields keep their defaults of type 3 and null data.
        if (savedInstanceState != null) {
            voucherData = (VoucherItem) savedInstanceState.getSerializable("mVoucher");
            venueDetail = (DealVenue) savedInstanceState.getSerializable("mVenueDetail");
            type = savedInstanceState.getInt("type");
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            voucherData = (VoucherItem) bundle.getSerializable("mVoucher");
            venueDetail = (DealVenue) bundle.getSerializable("mVenueDetail");
            type = bundle.getInt("type");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same three keys as newInstance, so onCreate restores in the same way from
        // either bundle; a null venue is skipped.
        outState.putSerializable("mVoucher", voucherData);
        if (venueDetail != null) {
            outState.putSerializable("mVenueDetail", venueDetail);
        }
        outState.putInt("type", type);
    }


    /**
     * Shows the layout variant for the type and points the shared text fields at that variant's
     * views. It then looks up the section views common to both variants and runs the binders. The
     * item binders require voucherData, while bindVenueDetail always runs and handles a null venue
     * itself.
     */
    private void setupViews() {

        voucherLayout = rootView.findViewById(R.id.layout_voucher);
        View comboLayout = rootView.findViewById(R.id.layout_combo);

        // Shared by both variants; only its top padding differs, 6dp for vouchers and none for
        // combos.
        sellStatusText = rootView.findViewById(R.id.text_sell_status_voucher);

        if (type == 3) {
            voucherLayout.setVisibility(View.VISIBLE);
            comboLayout.setVisibility(View.GONE);

            businessNameText = rootView.findViewById(R.id.business_name);
            voucherNameText = rootView.findViewById(R.id.voucher_name);
            brightDescText = rootView.findViewById(R.id.bright_desc);

            sellStatusText.setPadding(0, DensityUtil.dp2px(6.0F), 0, 0);
        } else if (type == 4) {

            voucherLayout.setVisibility(View.GONE);
            comboLayout.setVisibility(View.VISIBLE);

            // The combo variant also needs the cover image and expired overlay, which bindVoucher
            // uses only when type is 4.
            businessNameText = rootView.findViewById(R.id.business_name_combo);
            voucherNameText = rootView.findViewById(R.id.voucher_name_combo);
            brightDescText = rootView.findViewById(R.id.bright_desc_combo);
            comboCoverImage = rootView.findViewById(R.id.image_combo_cover);
            expiredBgView = rootView.findViewById(R.id.view_expired_bg);

            sellStatusText.setPadding(0, 0, 0, 0);
        }

        availableDateLayout = rootView.findViewById(R.id.layout_availabledate);
        availableTimeLayout = rootView.findViewById(R.id.layout_availabletime);
        currencyRuleLayout = rootView.findViewById(R.id.layout_currencyrule);
        serviceRuleLayout = rootView.findViewById(R.id.layout_servicerule);

        availableDateText = rootView.findViewById(R.id.voucher_availabledate);
        availableTimeText = rootView.findViewById(R.id.voucher_availabletime);
        currencyRuleText = rootView.findViewById(R.id.voucher_currencyrule);
        serviceRuleContainer = rootView.findViewById(R.id.ll_service_rule);

        // These four binders do not depend on each other; each only needs the view fields assigned
        // above.
        if (voucherData != null) {
            bindVoucher();
            bindRecommendList();
            bindComboList();
            bindVoucherDesc();
        }

        bindVenueDetail();
    }

    private void bindVenueDetail() {
        // Title is the name, followed by " | " and the English name when both exist. For example,
        // name "A" and English "B" give "A | B", and only English "B" gives "B". With neither, the
        // builder is empty and the text is left unchanged.
        FrameLayout businessInfoLayout = (FrameLayout)rootView.findViewById(R.id.layout_business_details);

        if (venueDetail != null) {

            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(venueDetail.getName())) {
                stringBuilder.append(venueDetail.getName());
                if (!TextUtils.isEmpty(venueDetail.getNameEn())) {
                    stringBuilder.append(" | ").append(venueDetail.getNameEn());
                }
            } else if (!TextUtils.isEmpty(venueDetail.getNameEn())) {
                stringBuilder.append(venueDetail.getNameEn());
            }
            if (!TextUtils.isEmpty(stringBuilder.toString()))
                businessNameText.setText(stringBuilder.toString());

            businessInfoLayout.setVisibility(View.VISIBLE);

            // The venue card is built with the activity context, and its root view is added into
            // the frame.
            VenueBusinessView view = new VenueBusinessView(activity);
            view.bindVenue(venueDetail);

            businessInfoLayout.addView(view.getView());

        } else {
            businessInfoLayout.setVisibility(View.GONE);
        }
    }

    private void bindRecommendList() {
        RecyclerView recyclerViewRecommend = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The recommendation strip appears only when voucherDesc exists and holds at least one
        // recommend; otherwise the list is hidden.
        if ((voucherData.voucherDesc != null) && (voucherData.voucherDesc.recommends != null) && (voucherData.voucherDesc.recommends.size() > 0)) {

            recyclerViewRecommend.setVisibility(View.VISIBLE);

            // Horizontal manager with vertical scrolling turned off, so the strip only scrolls
            // sideways.
            LinearLayoutManager layoutManagerRecommend = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerViewRecommend.setLayoutManager(layoutManagerRecommend);
            ComboRecommendAdapter recommendAdapter = new ComboRecommendAdapter(activity);
            recommendAdapter.setCombos(voucherData.voucherDesc.recommends);
            recyclerViewRecommend.setAdapter(recommendAdapter);

        } else {
            recyclerViewRecommend.setVisibility(View.GONE);
        }

    }

    private void bindComboList() {

        // 显示推荐套餐
        RecyclerView recyclerViewCombo = (RecyclerView) rootView.findViewById(R.id.recycler_view_combo);
        // Same guard as the recommendation strip, applied to combos.
        if ((voucherData.voucherDesc != null) && (voucherData.voucherDesc.combos != null) && (voucherData.voucherDesc.combos.size() > 0)) {

            recyclerViewCombo.setVisibility(View.VISIBLE);

            // Nested scrolling is off and the manager below refuses vertical scrolling, so this
            // vertical list never scrolls by itself.
            recyclerViewCombo.setHasFixedSize(true);
            recyclerViewCombo.setNestedScrollingEnabled(false);
            LinearLayoutManager comboLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerViewCombo.setLayoutManager(comboLayoutManager);
            CombosAdapter combosAdapter = new CombosAdapter(activity);
            combosAdapter.setCombos(voucherData.voucherDesc.combos);
            recyclerViewCombo.setAdapter(combosAdapter);

        } else {
            recyclerViewCombo.setVisibility(View.GONE);
        }

    }

    /**
     * The date, time and currency sections are only switched to visible when their text is
     * non-empty. Nothing here hides a section, so empty values leave it as the layout defines.
     */
    private void bindVoucherDesc() {
        if (voucherData.voucherDesc != null) {

            if (!TextUtils.isEmpty(voucherData.voucherDesc.availableDate)) {
                availableDateLayout.setVisibility(View.VISIBLE);
                availableDateText.setText(voucherData.voucherDesc.availableDate);
            }
            if (!TextUtils.isEmpty(voucherData.voucherDesc.availableTime)) {
                availableTimeLayout.setVisibility(View.VISIBLE);
                availableTimeText.setText(voucherData.voucherDesc.availableTime);
            }
            if (!TextUtils.isEmpty(voucherData.voucherDesc.currencyRule)) {
                currencyRuleLayout.setVisibility(View.VISIBLE);
                currencyRuleText.setText(voucherData.voucherDesc.currencyRule);
            }
            if ((voucherData.voucherDesc.serviceRule != null) && (voucherData.voucherDesc.serviceRule.size() > 0)) {
                serviceRuleLayout.setVisibility(View.VISIBLE);

                // Cleared first so the tags are rebuilt from the list rather than appended after
                // earlier ones. One item view is inflated per rule string, so two rules give two
                // tags in list order.
                serviceRuleContainer.removeAllViews();
                for (String s : voucherData.voucherDesc.serviceRule) {
                    // Inflated with no parent, so the explicit wrap-content params given to
                    // addView below set the tag's size.
                    View view = LayoutInflater.from(activity).inflate(R.layout.voucher_detail_service_rule_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.text_tag);
                    textView.setText(s);
                    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    serviceRuleContainer.addView(view, layoutParam);
                }
            }

        }
    }

    /**
     * Fills name, highlight, cover image and sale state from voucherData.voucher. It returns early
     * when that is null, leaving all of those as the layout defines.
     */
    private void bindVoucher() {

        VoucherInfo voucherInfo = voucherData.voucher;

        if (voucherInfo == null) return;

        // An empty name or highlight hides its view rather than showing blank text.
        if (!TextUtils.isEmpty(voucherInfo.voucherName)) {
            voucherNameText.setVisibility(View.VISIBLE);
            voucherNameText.setText(voucherInfo.voucherName);
        } else {
            voucherNameText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(voucherInfo.brightDesc)) {
            brightDescText.setVisibility(View.VISIBLE);
            brightDescText.setText(voucherInfo.brightDesc);
        } else {
            brightDescText.setVisibility(View.GONE);
        }

        // Cover only for combos; comboCoverImage is assigned only in the type 4 branch, and
        // getActivity must be non-null because it is passed to the loader. The placeholder covers
        // loading, failure and a null URL, and the corner radius is 4dp converted to pixels.
        if (type == 4 &&
                comboCoverImage != null && getActivity() != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.deal_placeholder)
                    .error(R.drawable.deal_placeholder)
                    .fallback(R.drawable.deal_placeholder)
                    .transform(new RoundedCorners(ScreenUtil.dp2px(getActivity(), 4.0F)));
            ImageLoader.displayImage(getActivity(), comboCoverImage, voucherInfo.imageUrl, options);
        }

        // State 1 with sku above 0 counts as on sale: color_d42f2f name, the normal frame or a
        // hidden overlay, and the status shows sellInfo or is hidden when that is empty. State 1
        // with sku 0 or below shows the sold-out text "已售空". Any other state shows the
        // taken-off-sale text "已下架". Both of those use color_333333 and the gray frame or the
        // overlay.
        if (voucherInfo.state == 1) {
            if (voucherInfo.sku > 0) {
                if (!TextUtils.isEmpty(voucherInfo.sellInfo)) {
                    sellStatusText.setVisibility(View.VISIBLE);
                    sellStatusText.setText(voucherInfo.sellInfo);
                } else {
                    sellStatusText.setVisibility(View.GONE);
                }

                voucherNameText.setTextColor(activity.getResources().getColor(R.color.color_d42f2f));
                // Combos show availability through the overlay, vouchers through their frame
                // drawable.
                if (type == 4) {
                    expiredBgView.setVisibility(View.GONE);
                } else {
                    voucherLayout.setBackgroundResource(R.drawable.voucher_frame_new);
                }

            } else {
                sellStatusText.setVisibility(View.VISIBLE);
                sellStatusText.setText("已售空");

                voucherNameText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                if (type == 4) {
                    expiredBgView.setVisibility(View.VISIBLE);
                } else {
                    voucherLayout.setBackgroundResource(R.drawable.voucher_frame_gray_new);
                }
            }
        } else {
            sellStatusText.setVisibility(View.VISIBLE);
            sellStatusText.setText("已下架");

            voucherNameText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (type == 4) {
                expiredBgView.setVisibility(View.VISIBLE);
            } else {
                voucherLayout.setBackgroundResource(R.drawable.voucher_frame_gray_new);
            }
        }

    }

    @Override
    public void onClick(View v) {

    }
}
