/*
 * A serializable bean describing a news category read from JSON. It holds names in two languages,
 * feature flags, lists of supported languages per feature, and nested subcategories. The static
 * parseArray and parseObject methods build instances with fastjson, while the subcategories
 * annotations let both fastjson and Gson accept the alternate key. The shouldShow methods decide
 * visibility from the hidden flag and from whether a list contains "ch" or "en". The list is
 * picked by the Chinese setting for the given Context, which also picks the display name.
 */
package category;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.draleren.expressnews.more.set.SettingsUtil;

import app.feed.Scheme;
import core.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryConfig implements Serializable {
	/**
	 * Known category id values; isTypeNew compares category_id against VALUE_CATEGORY_ID_NEW with
	 * an exact, case-sensitive match.
	 */
	public final static String VALUE_CATEGORY_ID_PERSONALIZED = "personalized";
    public final static String VALUE_CATEGORY_ID_NEW = "New";
	public final static String VALUE_CATEGORY_ID_FINANCE = "finance";
    public static final String VALUE_CATEGORY_ID_LOCAL = "Local";
	public final static String VALUE_CATEGORY_TYPE_LOCAL = "local";
	/**
	 * These hold the same values as the literals that the shouldShow methods look for in the
	 * supported lists.
	 */
	public final static String VALUE_LAN_CHINESE = "ch";
	public final static String VALUE_LAN_ENGLISH = "en";
	
	public final static String VALUE_NAME_CH_PERSONALIZED = "推荐";
	public final static String VALUE_NAME_CH_NEW = "最新";  
	public final static String VALUE_NAME_EN_NEW = "New";

	public final static String VALUE_NAME_EN_HOT = "热门";
	public final static String VALUE_NAME_CH_HOT = "最热";  
    public final static String VALUE_NAME_CH_HOT_ALIAS = "热门";
	public final static String VALUE_NAME_CH_NEW_ALIAS = "首页";
	
	private static final String TAG = CategoryConfig.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    /**
     * id has no default and may stay null, unlike the string fields below, which start empty.
     */
    private String id;
    /**
     * isTypeNew calls equals on this value, so it must not be null when that method runs.
     */
    private String category_id = "";
    private String name_ch = "";
    private String name_en = "";
    private String category_type = "";
    private Scheme scheme;
    /**
     * The shouldShow methods test supported_category, supported_subscribe and supported_topchart
     * for "ch" or "en". supported_language serves as the fallback for an empty supported_category.
     * Getters and setters return and store these lists by reference.
     */
    private List<String> supported_category = new ArrayList<String>();
    private List<String> supported_topchart = new ArrayList<String>();
    private List<String> supported_subscribe = new ArrayList<String>();
    private List<String> supported_language = new ArrayList<String>();
    private List<String> supported_haitao = new ArrayList<String>();
    private boolean support_topcharts = false;
    private boolean support_subscribe = false;
    private boolean support_pribenex = false;
    private boolean support_haitao = false;
    private boolean hidden = false;
    private String imageUrl = "";
    /**
     * Accepts either "subcategories" or "subCate" in the input under fastjson and Gson alike. Each
     * element is itself a CategoryConfig, so the tree can nest to any depth.
     */
    @JSONField(name = "subcategories", alternateNames = {"subCate"})
	@SerializedName(value = "subcategories", alternate = {"subCate"})
    private List<CategoryConfig> subcategories = new ArrayList<CategoryConfig>();
    private int total = 0;
    private String highlight = "";
    public boolean isSelected = false;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getName_ch() {
        return name_ch;
    }

    public String getName_en() {
        return name_en;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName_ch(String name_ch) {
        this.name_ch = name_ch;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public Scheme getScheme() {
        return scheme;
    }

    /**
     * A null-safe count: setSubcategories or a parser can leave the list null, and in that case
     * this reports 0.
     */
    public int getSubcategoriesSize() {
        return subcategories != null ? subcategories.size() : 0;
    }

    /**
     * Returns the live list, which can be null after setSubcategories(null); use
     * getSubcategoriesSize for a null-safe count.
     */
    public List<CategoryConfig> getSubcategories() {
        return subcategories;
    }

    /**
     * Carries the same alternate-name annotations as the field, so setter-based mapping also
     * accepts "subCate".
     */
    @JSONField(name = "subcategories", alternateNames = {"subCate"})
	@SerializedName(value = "subcategories", alternate = {"subCate"})
    public void setSubcategories(List<CategoryConfig> subcategories) {
        this.subcategories = subcategories;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public List<String> getSupported_category() {
    	return supported_category;
    }

    public List<String> getSupported_topchart() {
    	return supported_topchart;
    }

    public List<String> getSupported_subscribe() {
    	return supported_subscribe;
    }

    public List<String> getSupported_language() {
    	return supported_language;
    }
    
    public List<String> getSupported_haitao(){
    	return supported_haitao;
    }

    public void setSupported_category(List<String> supported_category) {
        this.supported_category = supported_category;
    }

    public void setSupported_topchart(List<String> supported_topchart) {
        this.supported_topchart = supported_topchart;
    }

    public void setSupported_subscribe(List<String> supported_subscribe) {
        this.supported_subscribe = supported_subscribe;
    }

    public void setSupported_language(List<String> supported_language) {
        this.supported_language = supported_language;
    }
    public void setSupported_haitao(List<String> supported_haitao){
    	this.supported_haitao=supported_haitao;
    }

    public boolean getSupport_topcharts() {
        return support_topcharts;
    }

    public boolean getSupport_pribenex() {
		return support_pribenex;
	}

    public boolean getSupport_subscribe() {
        return support_subscribe;
    }
    
    public void setSupport_subscribe(boolean support_subscribe){
    	this.support_subscribe = support_subscribe;
    }
    public void setSupport_pribenex(boolean support_subscribe) {
		this.support_pribenex = support_subscribe;
	}

    public void setSupport_topcharts(boolean support_topcharts) {
        this.support_topcharts = support_topcharts;
    }
    
	public void setSupport_haitao(boolean support_haitao) {
		this.support_haitao = support_haitao;
	}

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The support_* flags are separate from the supported lists, and none of the shouldShow
     * methods consult them.
     */
    public boolean isSupport_haitao() {
		return support_haitao;
	}
    
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    /**
     * Returns name_ch when the Chinese setting is on for the context, otherwise name_en. Either
     * may be the empty default when the JSON lacked it.
     */
    public String getShowNameByLan(Context context)
    {
    	if(SettingsUtil.isComNewsChEnabledForContext(context))
    	{
    		return name_ch;
    	}
    	else
    	{
    		return name_en;
    	}
    }

    /**
     * When supported_category is null or empty, it is replaced by the supported_language list
     * itself, so later calls and getSupported_category see that list. For example, with
     * supported_category empty and supported_language ["en","ch"] in English mode, the field
     * becomes that list and the result is true.
     */
    public boolean shouldShow(Context context){
    	if(hidden)
    		return false;
    	if(supported_category==null || supported_category.size()==0)
    	{
    		supported_category = supported_language;
    	}
    	
    	// In Chinese mode only "ch" counts; otherwise only "en" counts. A null list shows nothing.
    	if(SettingsUtil.isComNewsChEnabledForContext(context))
    	{
    		if(supported_category!=null && supported_category.contains("ch"))
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    	
    	// English mode ignores "ch", so a list holding only "ch" gives false here.
    	return supported_category != null && supported_category.contains("en");
    }
    
    /**
     * Same language rule as shouldShow, but on supported_subscribe and with no fallback list.
     */
    public boolean shouldShowSubcribe(Context context) {
        // hidden overrides any list contents.
        if (hidden) return false;

        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            if (supported_subscribe != null && supported_subscribe.contains("ch")) {
                return true;
            } else {
                return false;
            }
        }

        return supported_subscribe != null && supported_subscribe.contains("en");
    }

    /**
     * Applies the same rule as shouldShowSubcribe to supported_topchart; support_topcharts is not
     * consulted.
     */
    public boolean shouldShowTop(Context context) {
        if (hidden) return false;

        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            if (supported_topchart != null && supported_topchart.contains("ch")) {
                return true;
            } else {
                return false;
            }
        }

        return supported_topchart != null && supported_topchart.contains("en");
    }
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Matches "New" exactly, so "new" gives false; a null category_id makes this throw
     * NullPointerException.
     */
    public boolean isTypeNew() {
    	return category_id.equals(VALUE_CATEGORY_ID_NEW);
    }

    /**
     * If parsing throws, the error is logged and the empty list is returned; otherwise fastjson's
     * result is returned as it is.
     */
    public static List<CategoryConfig> parseArray(String json) {
        List<CategoryConfig> config = new ArrayList<CategoryConfig>();
        try {
            config = JSON.parseArray(json, CategoryConfig.class);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return config;
    }

    /**
     * If parsing throws, the error is logged and a fresh CategoryConfig with default field values
     * is returned in place of a parsed one.
     */
    public static CategoryConfig parseObject(String json) {
        CategoryConfig config = new CategoryConfig();
        try {
            config = JSON.parseObject(json, CategoryConfig.class);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return config;
    }
}
