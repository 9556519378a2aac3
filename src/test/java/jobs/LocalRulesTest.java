package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import com.google.gson.JsonObject;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.mb.library.ui.widget.BottomToolbar;

import com.draleren.expressnews.local.lawyer.LawyerEstateChannelActivity;
import com.draleren.expressnews.local.main.category.LocalCategoryActivity;
import com.draleren.expressnews.local.payment.activity.PaymentWebViewActivity;
import com.draleren.expressnews.local.venue.recommendation.SelectRecommendationActivity;
import com.draleren.expressnews.local.venue.voucher.VoucherMainDetailActivity;
import com.draleren.expressnews.push.prizeadd.PrizeActivity;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Rules of the local part: what the payment page reports back, a channel's count, a voucher's cart and pre-order,
 * which coupons each prize tab lists, a local deal's comment action, a city's category entrance, a category list's next page and a dish recommended with a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRulesTest {
    private static final String RETURN = "belvonor://pay/return?orderId=42";

    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    private Activity payPage() throws Exception {
        return Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), PaymentWebViewActivity.class)
                .putExtra("url", "https://pay.example.com/checkout?orderId=42").putExtra("title", "Pay")
                .putExtra("returnUrl", RETURN));
    }

    @Test
    public void payPageReportsDoneOnlyAtTheAppLink() throws Exception {
        Activity page = payPage();
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "belvonor://alipay?status=done"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(RETURN, shadowOf(page).getResultIntent().getDataString());
    }

    @Test
    public void leavingThePayPageReportsCancelled() throws Exception {
        Activity page = payPage();
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    /** A lawyer channel's head counts the channel's businesses in the city. */
    @Test
    public void lawyerChannelCountsItsBusinesses() throws Exception {
        LawyerEstateChannelActivity.start(RuntimeEnvironment.getApplication(), "1", "lawyer");
        Activity channel = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(channel, "Maria Chen")));
        assertTrue(Jobs.shows(channel, "共1家商家"));
    }

    /** A voucher in stock goes into the cart, and bought at once it is pre-ordered at its price. */
    @Test
    public void voucherGoesIntoTheCartAndIsBought() throws Exception {
        Jobs.signIn();
        Activity voucher = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), VoucherMainDetailActivity.class)
                .putExtra("businessId", "601").putExtra("mVoucherId", "611").putExtra("type", 3));
        assertTrue(Jobs.await(() -> Jobs.shows(voucher, "$20 dinner voucher"))); // the answer, not the layout's button text
        voucher.findViewById(R.id.voucher_addbuy).performClick();
        assertTrue(Jobs.await(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast())));
        voucher.findViewById(R.id.voucher_buy).performClick();
        AtomicReference<Intent> pay = new AtomicReference<>();
        assertTrue(Jobs.await(() -> pay.updateAndGet(i -> i != null ? i : Jobs.started()) != null));
        Activity payment = Jobs.launch(pay.get());
        assertTrue(Jobs.await(() -> Jobs.shows(payment, "$16.00")));
    }

    @Test
    public void expiredCouponsAreOnTheExpiredTabOnly() throws Exception {
        Jobs.signIn();
        FragmentActivity prizes = (FragmentActivity) Jobs.launch(new Intent(RuntimeEnvironment.getApplication(),
                PrizeActivity.class));
        Fragment valid = prizes.getSupportFragmentManager().getFragments().get(0);
        Fragment expired = prizes.getSupportFragmentManager().getFragments().get(1);
        // Both tabs loaded; that the valid one lists its coupon is PrizeJobTest's.
        assertTrue(Jobs.await(() -> Jobs.shows(expired.getView(), "Free coffee at Sunrise Bakery")
                && Jobs.shows(valid.getView(), "$5 off at Golden Noodle House")));
        assertFalse(Jobs.shows(valid.getView(), "Free coffee at Sunrise Bakery"));
    }

    /** A local deal's 评论 turns its page to the deal's comments, where the "写评论…" bar is offered. */
    @Test
    public void localDealCommentActionShowsItsCommentsToWrite() throws Exception {
        assertTrue(Navigator.openLocalDealDetail(RuntimeEnvironment.getApplication(), "701|7011"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Night market food festival")));
        BottomToolbar toolbar = activity.findViewById(R.id.bottom_toolbar);
        View comment = toolbar.getChildAt(1); // share, comment, like, favourite, buy, upload
        comment.performClick();
        ViewPager pager = activity.findViewById(R.id.detail_comment_pager);
        assertTrue(Jobs.await(() -> pager.getCurrentItem() == 1
                && activity.findViewById(R.id.input_text_hint_layout).isShown()));
    }

    /** A city's entrance opens the category page of the city on the entrance's category, listing its businesses. */
    @Test
    public void cityEntranceOpensItsCategory() throws Exception {
        CityInfo city = new CityInfo();
        city.setId("1");
        city.setStatus("opened");
        assertTrue(Navigator.openLocalCity(RuntimeEnvironment.getApplication(), city, null));
        Activity home = Jobs.launch(Jobs.started());
        View entrances = home.findViewById(R.id.local_home_tag_view);
        assertTrue(Jobs.await(() -> Jobs.shows(entrances, "Services")));
        Jobs.tap(entrances, "Services");
        Intent started = Jobs.started();
        assertEquals(LocalCategoryActivity.class.getName(), started.getComponent().getClassName());
        Activity category = Jobs.launch(started);
        assertTrue(Jobs.await(() -> Jobs.shows(category, "QuickFix Phone Repair")));
        assertEquals(1, ((ViewPager) category.findViewById(R.id.view_pager)).getCurrentItem()); // Services, after Food
    }

    /** A category's list scrolled to its end adds the next page after the first (its footer asks for it). */
    @Test
    public void categoryListAddsItsNextPageAtItsEnd() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/category?cityId=3&categoryId=1"));
        Activity category = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(category, "Market stall 01")));
        View row = Jobs.find(category.getWindow().getDecorView(), "Market stall 01");
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Jobs.await(() -> Jobs.shows(list, "Market stall 21"))); // the 21st of 20 a page
        list.scrollToPosition(0);
        assertTrue(Jobs.await(() -> Jobs.shows(list, "Market stall 01")));
    }

    /** A dish recommended for a restaurant (推荐菜 on its page in the main app): one of its dishes, with a photo picked. */
    @Test
    public void recommendedDishGoesWithItsPhoto() throws Exception {
        Jobs.signIn();
        Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/business/show?id=604");
        Activity business = Jobs.launch(Jobs.started());
        SelectRecommendationActivity.startWithExtras(business, "604", new Bundle());
        Activity recommend = Jobs.launch(shadowOf(business).getNextStartedActivity());
        ViewGroup dishes = recommend.findViewById(R.id.layout_content);
        Jobs.await(() -> dishes.getChildCount() > 0);
        Jobs.tap(((ViewGroup) ((ViewGroup) dishes.getChildAt(0)).getChildAt(0)).getChildAt(0)); // the dish's name
        Jobs.await(() -> Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Salmon nigiri") != null);
        View salmon = Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Salmon nigiri");
        ((ListView) salmon.getParent()).performItemClick(salmon, 0, 0);
        Jobs.tap(recommend.getWindow().getDecorView(), "+");
        Jobs.pickPhoto(recommend);
        recommend.findViewById(R.id.text_next).performClick(); // 提交
        assertTrue(Jobs.await(recommend::isFinishing));
        JsonObject picture = Jobs.server().records("dishes").stream().filter(d -> d.get("id").getAsString().equals("903"))
                .findFirst().get().getAsJsonArray("images").get(0).getAsJsonObject();
        assertTrue(picture.get("imageUrl").getAsString().contains("/uploads/"));
    }
}
