package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import api.PaymentStatusLoader;
import app.route.Navigator;
import com.draleren.expressnews.local.detail.ContactActivity;
import com.draleren.expressnews.local.payment.activity.PaymentWebViewActivity;
import order.OrderPayResponse;
import orderapi.PreOrderResponse;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A ticket of a local event is ordered from the event's page (the order form opens with it chosen and its
 * total), pre-ordered and handed to the payment page with the server's order; paying is the page's, so the order
 * stays unpaid: back from the page, the order's state screen waits its minute for a paid answer, then offers the
 * service's contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the event page's tickets, below its head, are laid out
public class LocalOrderJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void ticketOrderReachesThePaymentPageUnpaid() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/event/show?id=701"));
        Activity event = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(event, "Tasting pass")));
        View buyTicket = event.findViewById(R.id.item_ticket_buy); // the first ticket's
        buyTicket.performClick();
        Activity form = Jobs.launch(next());
        assertTrue(Jobs.await(() -> Jobs.shows(form, "Tasting pass")));
        assertTrue(Jobs.shows(form, "$27.50")); // the ticket chosen on the event page, with its fees
        form.findViewById(R.id.layout_buy).performClick();
        Intent payIntent = next();
        long orderId = ((PreOrderResponse) payIntent.getSerializableExtra("preOrderResponse")).getResponseData()
                .getCartOrder().orderId;

        Activity pay = Jobs.launch(payIntent);
        assertTrue(Jobs.shows(pay, "Night market food festival"));
        assertTrue(Jobs.shows(pay, "$27.50"));
        ListView options = pay.findViewById(R.id.payment_options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent page = next();
        assertEquals(PaymentWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pay/checkout?orderId=" + orderId + "&paymentType=card"));
        // the return link the back end gives may name its service's wechat (the stand-in's names none)
        page.putExtra("returnUrl", page.getStringExtra("returnUrl") + "&wechat=belvonor_help");
        Activity web = Jobs.launch(page);

        Object state = Jobs.answer(callback -> new PaymentStatusLoader(pay).load(orderId, callback, "state"));
        assertEquals("unpaid", ((OrderPayResponse) state).getResponseData().getState());

        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "belvonor://alipay?status=done");
        shadowOf(pay).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Activity check = Jobs.launch(next());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61)); // no paid answer within the check's minute
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Jobs.shows(check, "支付异常"));
        assertTrue(Jobs.tap(check.getWindow().getDecorView(), "联系客服"));
        Intent contact = next();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("belvonor_help", ((Map<?, ?>) contact.getSerializableExtra("ServiceMap")).get("wechat"));
    }

    private static Intent next() {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(Jobs.await(() -> started.updateAndGet(i -> i != null ? i : Jobs.started()) != null));
        return started.get();
    }
}
