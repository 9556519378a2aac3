package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import api.PaymentStatusLoader;
import app.route.Navigator;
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

import java.util.concurrent.atomic.AtomicReference;

/**
 * J19: a ticket of a local event is ordered from the event's page (the order form opens with it chosen and its
 * total), pre-ordered and handed to the payment page with the server's order; paying is the page's, so the order
 * stays unpaid.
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
        Jobs.launch(page);

        Object state = Jobs.answer(callback -> new PaymentStatusLoader(pay).load(orderId, callback, "state"));
        assertEquals("unpaid", ((OrderPayResponse) state).getResponseData().getState());
    }

    private static Intent next() {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(Jobs.await(() -> started.updateAndGet(i -> i != null ? i : Jobs.started()) != null));
        return started.get();
    }
}
