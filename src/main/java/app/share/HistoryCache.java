package app.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;

import java.util.ArrayList;
import java.util.List;

import app.feed.HotKeyword;
import storage.FileUtils;

/**
 * The deal search page's keyword lists, kept in files so they outlive the process: the
 * recommended keywords of the last fetch and the recommended keywords the user has tapped.
 */
public class HistoryCache {
    private static final String RECOMMEND_FILE = "search_recommend_keywords.txt";
    private static final String CLICKED_FILE = "search_clicked_keywords.txt";
    private static HistoryCache instance;

    private HistoryCache() {
    }

    public static synchronized HistoryCache getInstance() {
        if (instance == null) {
            instance = new HistoryCache();
        }
        return instance;
    }

    /** The keywords of the last fetch; empty before the first one. */
    public ArrayList<HotKeyword> getRecommendList() {
        return read(RECOMMEND_FILE);
    }

    public void setRecommendList(ArrayList<HotKeyword> keywords) {
        write(RECOMMEND_FILE, keywords);
    }

    public ArrayList<HotKeyword> getClickedKeywords() {
        return read(CLICKED_FILE);
    }

    public void saveClickedKeywords(ArrayList<HotKeyword> keywords) {
        write(CLICKED_FILE, keywords);
    }

    private synchronized ArrayList<HotKeyword> read(String fileName) {
        ArrayList<HotKeyword> keywords = new ArrayList<>();
        String text = FileUtils.readFile(App.getInstance(), fileName);
        if (!TextUtils.isEmpty(text)) {
            try {
                List<HotKeyword> list = JSON.parseArray(text, HotKeyword.class);
                if (list != null) {
                    keywords.addAll(list);
                }
            } catch (Exception e) {
                // A file that does not parse is dropped and the list starts empty.
                App.getInstance().deleteFile(fileName);
            }
        }
        return keywords;
    }

    private synchronized void write(String fileName, ArrayList<HotKeyword> keywords) {
        if (keywords == null) {
            App.getInstance().deleteFile(fileName);
        } else {
            FileUtils.writeFile(App.getInstance(), fileName, JSON.toJSONString(keywords));
        }
    }
}
