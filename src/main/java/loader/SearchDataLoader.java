package loader;

import android.text.TextUtils;

import com.draleren.expressnews.dataengine.ugc.SearchApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.BaseRepository;
import callback.ResponseCallback;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The search pages' requests: deal search results, keyword suggestions and spelling
 * corrections. Each result (or failure) goes to the callback with the tag it was asked with; a
 * request still running when cancel() or release() is called delivers nothing.
 * Search types: 0 deals, 1 products (sp), 2 community posts, 3 articles.
 */
public class SearchDataLoader extends BaseRepository {

    private static final int TYPE_DEAL = 0;
    private static final int TYPE_SP = 1;
    private static final int TYPE_POST = 2;
    private static final int TYPE_ARTICLE = 3;

    private final CompositeDisposable requests = new CompositeDisposable();
    private SearchApi api;

    private SearchApi api() {
        if (api == null) {
            api = getRetrofit().create(SearchApi.class);
        }
        return api;
    }

    /**
     * Suggestions for keyword; history (the user's recent keywords) is sent along so the server
     * can rank them first. Posts have no suggestion service of their own and use the articles'.
     */
    public void requestSuggestions(String keyword, List<String> history, int type, Object tag, ResponseCallback callback) {
        String words = history == null ? "" : TextUtils.join(",", history);
        Observable<?> request;
        switch (type) {
            case TYPE_DEAL:
                request = api().suggestDeal(keyword, words);
                break;
            case TYPE_SP:
                request = api().suggestSp(keyword, words);
                break;
            default:
                request = api().suggestArticle(keyword, words);
                break;
        }
        send(request, tag, callback);
    }

    public void loadSuggestions(String keyword, List<String> history, int type, Object tag, ResponseCallback callback) {
        requestSuggestions(keyword, history, type, tag, callback);
    }

    /** The corrected spelling of keyword, when the server knows one. */
    public void requestErrorCorrection(String keyword, int type, Object tag, ResponseCallback callback) {
        Observable<?> request;
        switch (type) {
            case TYPE_DEAL:
                request = api().correctDealKeyword(keyword);
                break;
            case TYPE_SP:
                request = api().correctSpKeyword(keyword);
                break;
            case TYPE_POST:
                request = api().correctPostKeyword(keyword);
                break;
            default:
                request = api().correctArticleKeyword(keyword);
                break;
        }
        send(request, tag, callback);
    }

    public void loadErrorCorrection(String keyword, int type, Object tag, ResponseCallback callback) {
        requestErrorCorrection(keyword, type, tag, callback);
    }

    public void loadCorrections(String keyword, int type, Object tag, ResponseCallback callback) {
        requestErrorCorrection(keyword, type, tag, callback);
    }

    /**
     * One page of deal results. correctWord, when set, is the corrected keyword the user chose;
     * filterIds and filterTypes are the chosen filters, pairwise.
     */
    public void request(String keyword, String correctWord, int page, int pageSize, String sort,
                        boolean showExpired, boolean expiredChanged, List<String> filterIds,
                        List<String> filterTypes, int requestTime, String tag, ResponseCallback callback) {
        Map<String, Object> options = new HashMap<>();
        options.put("keyword", keyword);
        if (!TextUtils.isEmpty(correctWord)) {
            options.put("correctWord", correctWord);
        }
        options.put("page", page);
        options.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            options.put("sort", sort);
        }
        options.put("showExpired", showExpired);
        options.put("expiredChanged", expiredChanged);
        if (filterIds != null && !filterIds.isEmpty()) {
            options.put("filterIds", TextUtils.join(",", filterIds));
            options.put("filterTypes", TextUtils.join(",", filterTypes));
        }
        options.put("requestTime", requestTime);
        send(api().searchGoods(options), tag, callback);
    }

    private void send(Observable<?> request, Object tag, ResponseCallback callback) {
        callback.onStart(tag);
        requests.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callback.onSuccess(result, tag),
                        error -> callback.onFailure(error, tag)));
    }

    /** Drops the requests still running; their results are not delivered. */
    public void cancel() {
        requests.clear();
    }

    /** Cancels everything; the loader takes no new requests afterwards. */
    public void release() {
        requests.dispose();
    }
}
