/*
 * Caches recommend words in memory and on files. Each get reads its file only on the first call
 * after startup or after a clear, then answers from memory with a copy. Each save rewrites the
 * file and replaces the memory contents together under the same lock, and the async variants just
 * run that save on TaskExecutor. Box and history never block each other because each has its own
 * lock.
 */
package app.share;

import android.text.TextUtils;

import feed.RecommendWord;

import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;

import java.util.ArrayList;
import java.util.List;

import storage.FileUtils;
import executor.TaskExecutor;

/**
 * In-memory copies of two file-backed recommend-word lists, each guarded by its own lock, plus a
 * recommend list that is never persisted.
 */
public class RecommendCache {
    private final String historyFileName = "recommend_history_cache.txt";
    private static RecommendCache instance;
    private final String boxFileName = "recommend_box_history_cache.txt";
    private final Object boxLock = new Object();
    private final Object historyLock = new Object();
    /**
     * A null value means the list has not been loaded from its file yet. Clearing sets it back to
     * null so the next get rereads the file.
     */
    private ArrayList<RecommendWord> boxCache = null;
    private ArrayList<RecommendWord> historyCache = null;
    private ArrayList<RecommendWord> recommendList = null;

    protected RecommendCache() {
    }

    public static RecommendCache getInstance() {
        if (instance == null) {
            synchronized (RecommendCache.class) {
                if (instance == null) {
                    instance = new RecommendCache();
                }
            }
        }
        return instance;
    }

    /**
     * With a null list, the file is deleted but the in-memory cache stays as a non-null empty
     * list, so a later getBoxCache returns an empty list without touching the file. The cache
     * keeps the elements of list, not list itself, so later changes to the caller's list do not
     * reach it.
     */
    private void saveBoxCache(ArrayList<RecommendWord> list) {
        synchronized (boxLock) {
            if (boxCache == null) {
                boxCache = new ArrayList<>();
            } else {
                boxCache.clear();
            }

            if (list != null) {
                String json = JSON.toJSONString(list);
                FileUtils.writeFile(App.getInstance(), boxFileName, json);
                boxCache.addAll(list);
            } else {
                App.getInstance().deleteFile(boxFileName);
            }
        }
    }

    public void clearBoxCache() {
        synchronized (boxLock) {
            App.getInstance().deleteFile(boxFileName);
            boxCache = null;
        }
    }

    public void clearHistoryCache() {
        synchronized (historyLock) {
            App.getInstance().deleteFile(historyFileName);
            historyCache = null;
        }
    }

    /**
     * The cache is set to an empty list before parsing. A missing, empty or unparseable file
     * therefore still leaves a non-null cache, and later calls do not retry the read. A file that
     * fails to parse is also deleted.
     */
    public ArrayList<RecommendWord> getBoxCache() {
        synchronized (boxLock) {
            if (boxCache == null) {
                boxCache = new ArrayList<>();
                List<RecommendWord> list = null;
                String json = FileUtils.readFile(App.getInstance(), boxFileName);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        list = JSON.parseArray(json, RecommendWord.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.getInstance().deleteFile(boxFileName);
                    }
                }
                if (list != null) {
                    boxCache.addAll(list);
                }
            }
            // Returning a copy keeps callers from changing the cached list. The RecommendWord
            // objects themselves are shared.
            return new ArrayList<>(boxCache);
        }
    }


    /**
     * Works exactly like getBoxCache, but for the history file and historyLock.
     */
    public ArrayList<RecommendWord> getHistoryCache() {
        synchronized (historyLock) {
            if (historyCache == null) {
                historyCache = new ArrayList<>();
                List<RecommendWord> list = null;
                String json = FileUtils.readFile(App.getInstance(), historyFileName);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        list = JSON.parseArray(json, RecommendWord.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.getInstance().deleteFile(historyFileName);
                    }
                }
                if (list != null) {
                    historyCache.addAll(list);
                }
            }
            return new ArrayList<>(historyCache);
        }
    }

    /**
     * A null list deletes the history file and leaves an empty, non-null cache. The file is
     * written before the memory list is filled.
     */
    public void saveHistoryCache(ArrayList<RecommendWord> list) {
        synchronized (historyLock) {
            if (historyCache == null) {
                historyCache = new ArrayList<>();
            } else {
                historyCache.clear();
            }

            if (list != null) {
                String json = JSON.toJSONString(list);
                FileUtils.writeFile(App.getInstance(), historyFileName, json);
                historyCache.addAll(list);
            } else {
                App.getInstance().deleteFile(historyFileName);
            }
        }
    }


    /**
     * May return null if nothing was set. Returns the very instance that was stored, not a copy.
     */
    public ArrayList<RecommendWord> getRecommendList() {
        return recommendList;
    }

    public void saveHistoryCacheAsync(ArrayList<RecommendWord> list) {
        // The lambda captures the caller's list reference, so changes made to it before the task
        // runs are what gets saved.
        TaskExecutor.getExecutor().execute(() -> saveHistoryCache(list));
    }

    public void saveBoxCacheAsync(ArrayList<RecommendWord> list) {
        TaskExecutor.getExecutor().execute(() -> saveBoxCache(list));
    }

    /** Keeps the recommend list (in memory only); the same as setRecommendList. */
    public void saveRecommendList(ArrayList<RecommendWord> recommendList) {
        setRecommendList(recommendList);
    }

    public void setRecommendList(ArrayList<RecommendWord> recommandList) {
        this.recommendList = recommandList;
    }
}
