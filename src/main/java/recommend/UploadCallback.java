package recommend;

/** Hears a check of the pictures before they are uploaded. */
public interface UploadCallback {
    void onStart();

    void onFailure();

    void onSuccess();
}
