/*
 * Shows a list dialog of fixed report reasons. When one is tapped, it posts that reason to the
 * report endpoint, together with the type, target id and content given at construction. The
 * reply's success flag picks which Callback method runs. Both constructor forms end in one
 * Callback, so send deals with that interface alone.
 */
package report;

import android.app.AlertDialog;
import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Lets the user report a comment, post or user: pick a reason, then the report (the item's type
 * and id, the reported content and the reason) is sent and the callback hears whether it went
 * through. Types are the server's content types, e.g. 101 for a user.
 */
public class ReportDialog {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public interface ReportCallback {
        void onReported();

        void onReportFailed();
    }

    interface ReportService {
        @FormUrlEncoded
        @POST("/api/report/v1/add")
        Observable<ApiResponse2<Object>> report(@Field("type") int type, @Field("targetId") String targetId,
                                                @Field("content") String content, @Field("reason") String reason);
    }

    /**
     * The tapped item's index picks the reason from this array, so its order is both the order
     * shown and the text sent.
     */
    static final String[] REASONS = {"垃圾广告", "色情低俗", "违法违规", "人身攻击", "不实信息", "其他"};

    private final Context context;
    private final int type;
    private final String targetId;
    private final String content;
    private final Callback callback;

    public ReportDialog(Context context, int type, String targetId, String content, Callback callback) {
        this.context = context;
        this.type = type;
        this.targetId = targetId;
        this.content = content;
        this.callback = callback;
    }

    /**
     * Wraps a ReportCallback in a Callback: onSuccess calls onReported and onFailure calls
     * onReportFailed.
     */
    public ReportDialog(Context context, int type, String targetId, String content, ReportCallback callback) {
        this(context, type, targetId, content, new Callback() {
            @Override
            public void onSuccess() {
                callback.onReported();
            }

            @Override
            public void onFailure() {
                callback.onReportFailed();
            }
        });
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle("举报")
                .setItems(REASONS, (dialog, which) -> send(REASONS[which]))
                .setNegativeButton("取消", null)
                .show();
    }

    public void open() {
        showDialog();
    }

    void send(String reason) {
        // A new repository and service are built on each send; nothing is kept between reports.
        ReportService service = new BaseRepository().getRetrofit().create(ReportService.class);
        // The request runs on an IO thread and the result is delivered on the main thread, so
        // callbacks may touch views.
        service.report(type, targetId, content, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A reply that arrives without success and a network or parse error both end
                    // in onFailure.
                    if (response.isSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }, error -> callback.onFailure());
    }
}
