/*
 * Lets the user choose tags for a post from typed text, search results, and recent, hot and
 * category tag clouds, then returns the choice as JSON. onCreate reads preselected tags and the
 * tag limit from the launching intent and loads recent tags. initViews binds the views, draws the
 * clouds, wires the search box and starts the recommended-tags request. Replies arrive in
 * onSearchResult, marked "search" or "recommend", and fill shared lists that back the list adapter
 * and the clouds. Every pick from the list or a cloud goes through addTag, and the right title
 * button hands selectedTags back to the caller.
 */
package com.draleren.expressnews.pribenex.compose.post.addtag;

import urlutil.InputSanitizer;
import urlutil.LocaleStrings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

import tag.TagItem;
import java.util.ArrayList;
import java.util.List;

import tags.RecentTagStore;
import toast.ToastUtil;
import tag.FilterTag;
import tagapi.CollectionRequest;
import tagapi.TagResponse;

import app.util.ScreenUtil;

import core.Logger;

public class ActivityPribeNexAddTag extends PribeNexBaseActivity implements TagCloudLinkView.OnTagSelectListener,
		TagCloudLinkView.OnTagDeleteListener {

	private final static String LOG_TAG = ActivityPribeNexAddTag.class.getSimpleName();

	private View tagInfoLayout;
	private LinearLayout selectedLayout;
	private TagCloudLinkView selectedTagCloud;
	private LinearLayout recentLayout;
	private TagCloudLinkView recentTagCloud;
	private TagCloudLinkView hotTagCloud;
	private TagCloudLinkView categoryTagCloud;
	private ListView tagListView;

	private EditText searchEditText;
	private ImageView clearSearchView;
	private TextView headerTextView;
	private TagListAdapter adapter;


	private TextView recentTitleView;
	private TextView hotTitleView;
	private TextView selectedTitleView;
	private TextView categoryTitleView;

	private final List<TagItem> searchResults = new ArrayList<>();
	/**
	 * Current choice, kept in the same order as the tags in selectedTagCloud so a cloud position
	 * doubles as an index here.
	 */
	private final ArrayList<TagItem> selectedTags = new ArrayList<>();
	private final List<TagItem> hotTags = new ArrayList<>();
	private final List<TagItem> categoryTags = new ArrayList<>();
	/**
	 * Replaced by RecentTagStore.load in onCreate; refreshRecentTags treats null or empty as
	 * nothing to show.
	 */
	private List<TagItem> recentTags = new ArrayList<>();

	/**
	 * Upper bound checked in addTag; the default of 5 holds unless the intent carries "max_num".
	 */
	private int maxTagCount = 5;

	/**
	 * Parses the "tag_list" JSON array into selectedTags; on malformed JSON the stack trace is
	 * printed and the list stays as it was.
	 */
	private void readIntentTags() {
		Intent intent = getIntent();
		String tagJson = intent.getStringExtra("tag_list");
		if (!TextUtils.isEmpty(tagJson)) {
			try {
				List<TagItem> tags = JSON.parseArray(tagJson, TagItem.class);
				if (tags != null) {
					selectedTags.addAll(tags);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (intent.hasExtra("max_num")) {
			maxTagCount = intent.getIntExtra("max_num", 5);
		}
	}

	/**
	 * An empty list leaves its cloud untouched, so the first call from initViews draws nothing
	 * until the "recommend" reply has filled hotTags and categoryTags.
	 */
	private void refreshRecommendTags() {

		if (hotTags.size() > 0) {
			List<FilterTag> tagList = new ArrayList<>();
			for (TagItem item : hotTags) {
				// Tags are added in list order, so the position reported by onTagSelected indexes
				// straight into hotTags.
				tagList.add(new FilterTag("0", item.getTitle()));
			}
			hotTagCloud.setTags(tagList);
			hotTagCloud.drawTags();
		}

		if (categoryTags.size() > 0) {
			List<FilterTag> tagList = new ArrayList<>();
			for (TagItem item : categoryTags) {
				tagList.add(new FilterTag("0", item.getTitle()));
			}
			categoryTagCloud.setTags(tagList);
			categoryTagCloud.drawTags();
		}
	}

	private void refreshRecentTags() {
		if (recentTags == null || recentTags.size() <= 0) {
			recentLayout.setVisibility(View.GONE);
		} else {
			recentLayout.setVisibility(View.VISIBLE);
			List<FilterTag> tagList = new ArrayList<>();
			for (TagItem item : recentTags) {
				tagList.add(new FilterTag("0", item.getTitle()));
			}
			recentTagCloud.setTags(tagList);
			recentTagCloud.drawTags();
		}
	}

	/**
	 * The selected layout becomes INVISIBLE rather than GONE when empty, keeping its space while
	 * only the title collapses.
	 */
	private void refreshSelectedTags() {
		if (selectedTags.size() <= 0) {
			selectedTitleView.setVisibility(View.GONE);
			selectedLayout.setVisibility(View.INVISIBLE);
		} else {
			selectedLayout.setVisibility(View.VISIBLE);
			selectedTitleView.setVisibility(View.VISIBLE);
			List<FilterTag> tagList = new ArrayList<>();
			for (TagItem item : selectedTags) {
				tagList.add(new FilterTag("0", item.getTitle()));
			}
			selectedTagCloud.setTags(tagList);
			selectedTagCloud.drawTags();
		}
	}

	/**
	 * Runs on every text change: the header row always shows the text, but a remote search is sent
	 * only for non-empty text, and its reply comes back through onSearchResult with param
	 * "search".
	 */
	private void search(String name) {
		Logger.debug(LOG_TAG, "searchByName : " + name);
		String titleName = SettingsUtil.isComNewsChEnabledForContext(ActivityPribeNexAddTag.this) ?
				String.format("添加 : “%s”", name) : String.format("Add : %s", name);
		headerTextView.setText(titleName);

		if (!TextUtils.isEmpty(name)) {
			CollectionRequest request = new CollectionRequest(this);
			request.searchTags(name, 20, this, "search");
			//请求后台数据
		}

	}

	private void setSearchResultsVisible(boolean visible) {
		if (visible) {
			tagListView.setVisibility(View.VISIBLE);
			tagInfoLayout.setVisibility(View.GONE);
		} else {
			tagListView.setVisibility(View.GONE);
			tagInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Skips items already in selectedTags, judged by TagItem.equals. The limit is counted on the
	 * cloud's own tags: with maxTagCount 5 and five tags drawn, the sixth pick shows the toast
	 * instead. A null tag list in the cloud also leads to the toast.
	 */
	private void addTag(TagItem item) {
		selectedLayout.setVisibility(View.VISIBLE);
		selectedTitleView.setVisibility(View.VISIBLE);

		if (!selectedTags.contains(item)) {

			if (selectedTagCloud.getTags() != null && selectedTagCloud.getTags().size() < maxTagCount) {
				FilterTag tag = new FilterTag("0", item.getTitle());
				// The cloud is updated before the list so both grow by one tag at the same index.
				selectedTagCloud.add(tag);
				selectedTagCloud.drawTags();
				selectedTags.add(item);
			} else {
				// LocaleStrings.select picks the Chinese or English template, and the limit is
				// formatted into it.
				String msg = String.format(LocaleStrings.select(this.getApplication(), this.getResources().getString(R.string.hint_not_more_tags), this.getResources().getString(R.string.hint_not_more_tags_En)), maxTagCount);
				ToastUtil.show(msg);
			}
		} else {
			Logger.debug(LOG_TAG, "selected contains : " + item);
		}
	}

	private void loadRecommendTags() {
		CollectionRequest request = new CollectionRequest(this);
		request.requestRecommendTags(20, this, "recommend");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.showRightButton();
		titleBar.setIcons(R.drawable.back_post_icon, R.drawable.title_btn_press_post_bg);

		titleBar.setBackGround(R.color.top_title_post_bg);
		titleBar.setCenterTextColor(R.color.pribenex_radio_text_normal);
		titleBar.setBtnBg(R.drawable.title_btn_press_post_bg);

		// The horizontal padding is 8 scaled by App.density, so a density of 2 gives 16 pixels on
		// each side.
		titleBar.rightButton.setPadding((int) (8 * App.density), 0, (int) (8 * App.density), 0);
	}

	/**
	 * Position 0 is the header row added in initViews, which holds the typed text, so result rows
	 * are shifted by one: position 3 maps to searchResults index 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		if (position == 0) {
			String tag = searchEditText.getText().toString();
			TagItem tagItem = new TagItem(tag);
			this.addTag(tagItem);
		} else {
			position--;
			if (position < searchResults.size()) {
				TagItem searchTag = searchResults.get(position);
				this.addTag(searchTag);
			}
		}
		// Clearing the box fires onTextChanged with empty text, which hides the results list
		// again.
		searchEditText.setText("");
	}

	/**
	 * Message code 1 redraws the search list, code 2 redraws the recommend clouds, and any other
	 * code goes to the base class.
	 */
	@Override
	protected void handleMessage(Message msg) {
		int what = msg.what;
		if (what == 1) {
			adapter.notifyDataSetChanged();
		} else if (what == 2) {
			refreshRecommendTags();
		} else {
			super.handleMessage(msg);
		}

	}

	/**
	 * Drops replies that are not a TagResponse or lack data or tags; the param passed with the
	 * request decides which lists are replaced.
	 */
	@Override
	public void onSearchResult(Object result, Object param) {
		if (!(result instanceof TagResponse)) {
			return;
		}

		TagResponse response = (TagResponse) result;
		if (response.getResponseData() == null || response.getResponseData().getTags() == null || param == null) {
			return;
		}

		TagResponse.TagResponseData data = response.getResponseData();
		if (param.equals("search")) {
			searchResults.clear();
			searchResults.addAll(data.getTags());
			adapter.notifyDataSetChanged();

		} else if (param.equals("recommend")) {
			hotTags.clear();
			hotTags.addAll(data.getTags());
			categoryTags.clear();
			categoryTags.addAll(data.getCategoryTags());
			refreshRecommendTags();
		}
	}

	/**
	 * Taps on the selected cloud add nothing; for the others the position is bounds-checked
	 * against the list that fed that cloud.
	 */
	@Override
	public void onTagSelected(TagCloudLinkView tagCloud, FilterTag tag, int position) {
		if (tagCloud == selectedTagCloud)
			return;

		if (tagCloud == recentTagCloud) {
			if (position < recentTags.size()) {
				addTag(recentTags.get(position));
			}
		} else if (tagCloud == hotTagCloud) {
			if (position < hotTags.size()) {
				addTag(hotTags.get(position));
			}
		} else if (tagCloud == categoryTagCloud) {
			if (position < categoryTags.size()) {
				addTag(categoryTags.get(position));
			}
		}

	}

	/**
	 * Removes the same index from selectedTags so the list stays in step with the selected cloud.
	 */
	@Override
	public void onTagDeleted(TagCloudLinkView tagCloud, FilterTag tag, int position) {
		if (tagCloud == selectedTagCloud) {
			if (position < selectedTags.size()) {
				selectedTags.remove(position);
			}
		}
	}

	/**
	 * Uses the same "tag_list" key that readIntentTags reads, so a caller can pass the result
	 * straight back in.
	 */
	@Override
	public void onRightTitleClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("tag_list", JSON.toJSONString(selectedTags));

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.search_close) {
			searchEditText.setText("");
		}
	}

	/**
	 * When the status bar is translucent, the top bar is made tall enough for both bars and padded
	 * down, e.g. a 24 px status bar plus a 48 px title gives 72 px.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pribenex_activity_add_tag);

		if (ScreenUtil.isTranslucentStatusBar(this)) {
			View topBarView = findViewById(R.id.layout_top);
			if (topBarView != null) {
				topBarView.setBackgroundColor(getResources().getColor(R.color.top_title_post_bg, null));
				ViewGroup.LayoutParams layoutParams = topBarView.getLayoutParams();
				int titleHeight = this.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
				int statusBarHeight = this.getStatusBarHeight();
				layoutParams.height = (statusBarHeight + titleHeight);
				topBarView.setPadding(0, statusBarHeight, 0, 0);
			}
		}

		readIntentTags();

		recentTags = RecentTagStore.load(this);

		setTitleText(getString(R.string.pribenex_add_tag_title), getString(R.string.pribenex_add_tag_title_en));
		// Sets a default result, so leaving without the right title button reports
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED, null);
		setPageMode(0);
	}

	@Override
	protected void initViews() {
		super.initViews();

		selectedLayout = findViewById(R.id.lin_tag_selected);
		recentLayout = findViewById(R.id.lin_tag_recent);
		tagInfoLayout = findViewById(R.id.layout_tag_infos);
		tagListView = findViewById(R.id.list_tags);
		tagListView.setOnItemClickListener(this);
		// Inflated against the list for layout params but not attached, then added as a header,
		// which is why the adapter's rows start at position 1.
		View headerView = LayoutInflater.from(this).inflate(R.layout.pribenex_list_header_brand, tagListView, false);
		headerTextView = headerView.findViewById(R.id.text_title);
		tagListView.addHeaderView(headerView);
		// The adapter shares searchResults, so clearing and refilling that list and then notifying
		// the adapter updates the rows.
		adapter = new TagListAdapter(this, 0, searchResults, TagListAdapter.TagType.SearchResultTag);
		tagListView.setAdapter(adapter);

		selectedTagCloud = findViewById(R.id.tagview_selected);
		selectedTagCloud.setOnTagSelectListener(this);
		selectedTagCloud.setOnTagDeleteListener(this);

		categoryTagCloud = findViewById(R.id.tagview_category);
		categoryTagCloud.setOnTagSelectListener(this);

		recentTagCloud = findViewById(R.id.tagview_recent);
		recentTagCloud.setOnTagSelectListener(this);

		hotTagCloud = findViewById(R.id.tagview_hot);
		hotTagCloud.setOnTagSelectListener(this);

		recentTitleView = findViewById(R.id.text_tag_recent);
		hotTitleView = findViewById(R.id.text_tag_hot);
		selectedTitleView = findViewById(R.id.text_tag_selected);
		categoryTitleView = findViewById(R.id.text_tag_category);

		searchEditText = findViewById(R.id.search_edittext);
		clearSearchView = findViewById(R.id.search_close);
		clearSearchView.setOnClickListener(this);

		refreshSelectedTags();
		refreshRecentTags();
		refreshRecommendTags();


		// Each edit triggers a search. afterTextChanged writes the sanitized text back, which
		// fires the watcher again; the updating flag stops that nested pass from writing again.
		searchEditText.addTextChangedListener(new TextWatcher() {

			// guards against re-entry when the sanitized text is written back
			private boolean updating = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				search(name);
				if (TextUtils.isEmpty(name)) {
					setSearchResultsVisible(false);
					clearSearchView.setVisibility(View.GONE);
				} else {
					setSearchResultsVisible(true);
					clearSearchView.setVisibility(View.VISIBLE);
				}
			}


			@Override
			public void afterTextChanged(Editable s) {

				if (updating) return;

				if (s.length() > 0) {
					updating = true;
					String xss_result = s.toString();
					xss_result = "" + xss_result;
					xss_result = InputSanitizer.sanitize(xss_result);
					searchEditText.setText(xss_result);
					// setText resets the cursor, so it is moved back to the end of the sanitized
					// text.
					searchEditText.setSelection(xss_result.length());
					updating = false;
					searchEditText.invalidate();
				}
			}


		});

		loadRecommendTags();
	}

	/**
	 * Titles and hints for English mode; applyChineseTexts sets the matching Chinese ones.
	 */
	@Override
	protected void applyEnglishTexts() {
		super.applyEnglishTexts();
		selectedTitleView.setText("Added");
		searchEditText.setHint(R.string.pribenex_hint_input_tag_en);
		titleBar.setBtnText(R.string.pribenex_finish_en);

		recentTitleView.setText("Recently Used");
		hotTitleView.setText(R.string.pribenex_title_hot_tag_en);
		categoryTitleView.setText(R.string.pribenex_title_category_tag_en);
	}

	@Override
	protected void applyChineseTexts() {
		super.applyChineseTexts();
		searchEditText.setHint("可添加多个标签");
		titleBar.setBtnText(R.string.pribenex_finish);

		recentTitleView.setText("您常用的标签");
		hotTitleView.setText(R.string.pribenex_title_hot_tag);
		categoryTitleView.setText(R.string.pribenex_title_category_tag);
	}

}
