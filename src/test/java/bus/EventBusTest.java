package bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

public class EventBusTest {

    @Test
    public void everyNameReachesTheSameSubscribers() {
        assertSame(EventBus.getInstance(), EventBus.getDefault());
        assertSame(EventBus.getInstance(), EventBus.get());
        List<Object> received = new ArrayList<>();
        Disposable subscription = EventBus.getDefault().events().subscribe(received::add);
        EventBus.getInstance().post("first");
        EventBus.get().post(2);
        subscription.dispose();
        EventBus.getInstance().post("after");
        assertEquals(List.of("first", 2), received);
    }
}
