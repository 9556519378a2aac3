package callback;

/** A tabbed goods screen: it hears its requests' answers and closes its open share dialog on demand. */
public interface TabActionListener extends ResponseCallback {
    void dismissDialog();
}
