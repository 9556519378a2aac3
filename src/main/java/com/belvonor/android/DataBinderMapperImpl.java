/*
 * Maps Android layout resource ids to data-binding objects for this module's layouts, and maps
 * binding-variable ids to names. A caller passes a layout id and an inflated root view.
 * getDataBinder turns the resource id into a dense internal number from 1 to 53 through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the expected "layout/<name>_0"
 * string, and builds the matching binding class. getLayoutId goes the other way, from a tag string
 * to a resource id, through InnerLayoutIdLookup. Unknown layouts give null or 0, and
 * collectDependencies supplies two more mappers. Every table is static, filled once when its class
 * initialises, and only read afterwards by the code here.
 */
package com.belvonor.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvonor.android.databinding.ActivityCdnEdgeServerBindingImpl;
import com.belvonor.android.databinding.ActivityEvaluationGoodsLayoutBindingImpl;
import com.belvonor.android.databinding.ActivityEvaluationLocalLayoutBindingImpl;
import com.belvonor.android.databinding.ActivityEvaluationReportLayoutBindingImpl;
import com.belvonor.android.databinding.ActivityHotHushSetBindingImpl;
import com.belvonor.android.databinding.ActivityPreferenceBindingImpl;
import com.belvonor.android.databinding.ActivityPushSetBindingImpl;
import com.belvonor.android.databinding.ActivityRuleListBindingImpl;
import com.belvonor.android.databinding.DialogCommentLongClickMenuLayoutBindingImpl;
import com.belvonor.android.databinding.FragmentSearchSingleProBindingImpl;
import com.belvonor.android.databinding.ItemBrandStoreBindingImpl;
import com.belvonor.android.databinding.ItemErrorCorrectionTitleViewBindingImpl;
import com.belvonor.android.databinding.ItemMessageTopicNomalBindingImpl;
import com.belvonor.android.databinding.ItemPushMessageBindingImpl;
import com.belvonor.android.databinding.ItemPushMessageHeaderBindingImpl;
import com.belvonor.android.databinding.ItemPushMessageSpSubjectBindingImpl;
import com.belvonor.android.databinding.ItemRuleListBindingImpl;
import com.belvonor.android.databinding.ItemSearchErrorCorrectionAmazonHOneViewBindingImpl;
import com.belvonor.android.databinding.ItemSearchErrorCorrectionAmazonHTwoViewBindingImpl;
import com.belvonor.android.databinding.ItemSearchErrorCorrectionAmazonViewBindingImpl;
import com.belvonor.android.databinding.ItemSearchErrorCorrectionEntryViewBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2ActivityLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2HotSpLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2LocalBizLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2PostAndGuideLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2PublicTestLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2RewardProductLayoutBindingImpl;
import com.belvonor.android.databinding.ItemViewTopicV2SpSubjectDetailLayoutBindingImpl;
import com.belvonor.android.databinding.LayoutCaptureDealCommentBindingImpl;
import com.belvonor.android.databinding.LayoutRuleListNoDataBindingImpl;
import com.belvonor.android.databinding.SingleproductRecyclerItemBindingImpl;
import com.belvonor.android.databinding.UserProfileHeaderViewBindingImpl;
import com.belvonor.android.databinding.ViewCommentReportErrorTextItemBindingImpl;
import com.belvonor.android.databinding.ViewCommonArticleHItemBindingImpl;
import com.belvonor.android.databinding.ViewCommonArticleStaggeredItemBindingImpl;
import com.belvonor.android.databinding.ViewCommonSimpleTextItemBindingImpl;
import com.belvonor.android.databinding.ViewDrawableCenterTextViewLayoutBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationCategoryChildItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationChildListNormalItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationChildListRadiusItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationCityChildItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationLocalCategoryFilterLayoutBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationLocalCityFilterLayoutBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationLocalFilterFlexItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationLocalFilterItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationLocalStoreFilterLayoutBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationStoreChildItemBindingImpl;
import com.belvonor.android.databinding.ViewEvaluationTitleItemBindingImpl;
import com.belvonor.android.databinding.ViewLayoutEvaluationFilterGoodsBindingImpl;
import com.belvonor.android.databinding.ViewLoadingEmptyUiBindingImpl;
import com.belvonor.android.databinding.ViewLoadingErrUiBindingImpl;
import com.belvonor.android.databinding.ViewQuickCommentTextItemBindingImpl;
import com.belvonor.android.databinding.ViewTitleBarSimpleBindingImpl;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One mapper instance answers for this module's layouts only. Each layout has to appear in four
 * places that are kept in step: a LAYOUT_ constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a case in
 * one of the internalGetViewDataBinding methods, and an InnerLayoutIdLookup key. If any one of
 * these is missing, that layout's binding lookup returns null or 0 instead of a binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids are dense and run from 1 to 53 in alphabetical order of layout name. They must
   * stay above zero, because SparseIntArray.get returns 0 for a missing key and getDataBinder
   * treats 0 as "not this module's layout".
   */
  private static final int LAYOUT_ACTIVITYCDNEDGESERVER = 1;

  private static final int LAYOUT_ACTIVITYEVALUATIONGOODSLAYOUT = 2;

  private static final int LAYOUT_ACTIVITYEVALUATIONLOCALLAYOUT = 3;

  private static final int LAYOUT_ACTIVITYEVALUATIONREPORTLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYHOTHUSHSET = 5;

  private static final int LAYOUT_ACTIVITYPREFERENCE = 6;

  private static final int LAYOUT_ACTIVITYPUSHSET = 7;

  private static final int LAYOUT_ACTIVITYRULELIST = 8;

  private static final int LAYOUT_DIALOGCOMMENTLONGCLICKMENULAYOUT = 9;

  private static final int LAYOUT_FRAGMENTSEARCHSINGLEPRO = 10;

  private static final int LAYOUT_ITEMBRANDSTORE = 11;

  private static final int LAYOUT_ITEMERRORCORRECTIONTITLEVIEW = 12;

  private static final int LAYOUT_ITEMMESSAGETOPICNOMAL = 13;

  /**
   * Items from 14 up to 50 are handled by the same first dispatch method as the ids above. The
   * whole block is selected only by the quotient (id - 1) / 50.
   */
  private static final int LAYOUT_ITEMPUSHMESSAGE = 14;

  private static final int LAYOUT_ITEMPUSHMESSAGEHEADER = 15;

  private static final int LAYOUT_ITEMPUSHMESSAGESPSUBJECT = 16;

  private static final int LAYOUT_ITEMRULELIST = 17;

  private static final int LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHONEVIEW = 18;

  private static final int LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHTWOVIEW = 19;

  private static final int LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONVIEW = 20;

  private static final int LAYOUT_ITEMSEARCHERRORCORRECTIONENTRYVIEW = 21;

  private static final int LAYOUT_ITEMVIEWTOPICV2ACTIVITYLAYOUT = 22;

  private static final int LAYOUT_ITEMVIEWTOPICV2HOTSPLAYOUT = 23;

  private static final int LAYOUT_ITEMVIEWTOPICV2LOCALBIZLAYOUT = 24;

  private static final int LAYOUT_ITEMVIEWTOPICV2POSTANDGUIDELAYOUT = 25;

  private static final int LAYOUT_ITEMVIEWTOPICV2PUBLICTESTLAYOUT = 26;

  private static final int LAYOUT_ITEMVIEWTOPICV2REWARDPRODUCTLAYOUT = 27;

  private static final int LAYOUT_ITEMVIEWTOPICV2SPSUBJECTDETAILLAYOUT = 28;

  private static final int LAYOUT_LAYOUTCAPTUREDEALCOMMENT = 29;

  private static final int LAYOUT_LAYOUTRULELISTNODATA = 30;

  private static final int LAYOUT_SINGLEPRODUCTRECYCLERITEM = 31;

  private static final int LAYOUT_USERPROFILEHEADERVIEW = 32;

  private static final int LAYOUT_VIEWCOMMENTREPORTERRORTEXTITEM = 33;

  private static final int LAYOUT_VIEWCOMMONARTICLEHITEM = 34;

  private static final int LAYOUT_VIEWCOMMONARTICLESTAGGEREDITEM = 35;

  private static final int LAYOUT_VIEWCOMMONSIMPLETEXTITEM = 36;

  private static final int LAYOUT_VIEWDRAWABLECENTERTEXTVIEWLAYOUT = 37;

  private static final int LAYOUT_VIEWEVALUATIONCATEGORYCHILDITEM = 38;

  private static final int LAYOUT_VIEWEVALUATIONCHILDLISTNORMALITEM = 39;

  private static final int LAYOUT_VIEWEVALUATIONCHILDLISTRADIUSITEM = 40;

  private static final int LAYOUT_VIEWEVALUATIONCITYCHILDITEM = 41;

  private static final int LAYOUT_VIEWEVALUATIONLOCALCATEGORYFILTERLAYOUT = 42;

  private static final int LAYOUT_VIEWEVALUATIONLOCALCITYFILTERLAYOUT = 43;

  private static final int LAYOUT_VIEWEVALUATIONLOCALFILTERFLEXITEM = 44;

  private static final int LAYOUT_VIEWEVALUATIONLOCALFILTERITEM = 45;

  private static final int LAYOUT_VIEWEVALUATIONLOCALSTOREFILTERLAYOUT = 46;

  private static final int LAYOUT_VIEWEVALUATIONSTORECHILDITEM = 47;

  private static final int LAYOUT_VIEWEVALUATIONTITLEITEM = 48;

  private static final int LAYOUT_VIEWLAYOUTEVALUATIONFILTERGOODS = 49;

  /**
   * Value 50 is the last id served by internalGetViewDataBinding0, because (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_VIEWLOADINGEMPTYUI = 50;

  /**
   * Value 51 is the first id routed to internalGetViewDataBinding1, because (51 - 1) / 50 = 1.
   * Renumbering the constants moves layouts between the two dispatch methods.
   */
  private static final int LAYOUT_VIEWLOADINGERRUI = 51;

  private static final int LAYOUT_VIEWQUICKCOMMENTTEXTITEM = 52;

  /**
   * The highest internal id, and the only layout that the View[] overload of getDataBinder also
   * recognises. A new layout added after it would take 54 and fall into chunk 1.
   */
  private static final int LAYOUT_VIEWTITLEBARSIMPLE = 53;

  /**
   * Translates R.layout resource ids, which are large and scattered, into the dense constants
   * above so that the switches can branch on small values. The initial capacity of 53 matches the
   * number of entries put below, so no growth happens while filling. A lookup of an absent id
   * returns 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Keys are resource ids from the imported R class, and values are the internal constants.
    // Every constant appears exactly once here, so the mapping can be inverted back to a single
    // layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cdn_edge_server, LAYOUT_ACTIVITYCDNEDGESERVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_evaluation_goods_layout, LAYOUT_ACTIVITYEVALUATIONGOODSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_evaluation_local_layout, LAYOUT_ACTIVITYEVALUATIONLOCALLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_evaluation_report_layout, LAYOUT_ACTIVITYEVALUATIONREPORTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hot_hush_set, LAYOUT_ACTIVITYHOTHUSHSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preference, LAYOUT_ACTIVITYPREFERENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_push_set, LAYOUT_ACTIVITYPUSHSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rule_list, LAYOUT_ACTIVITYRULELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_long_click_menu_layout, LAYOUT_DIALOGCOMMENTLONGCLICKMENULAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_single_pro, LAYOUT_FRAGMENTSEARCHSINGLEPRO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_brand_store, LAYOUT_ITEMBRANDSTORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_error_correction_title_view, LAYOUT_ITEMERRORCORRECTIONTITLEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_topic_nomal, LAYOUT_ITEMMESSAGETOPICNOMAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_push_message, LAYOUT_ITEMPUSHMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_push_message_header, LAYOUT_ITEMPUSHMESSAGEHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_push_message_sp_subject, LAYOUT_ITEMPUSHMESSAGESPSUBJECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rule_list, LAYOUT_ITEMRULELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_error_correction_amazon_h_one_view, LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHONEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_error_correction_amazon_h_two_view, LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHTWOVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_error_correction_amazon_view, LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_error_correction_entry_view, LAYOUT_ITEMSEARCHERRORCORRECTIONENTRYVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_activity_layout, LAYOUT_ITEMVIEWTOPICV2ACTIVITYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_hot_sp_layout, LAYOUT_ITEMVIEWTOPICV2HOTSPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_local_biz_layout, LAYOUT_ITEMVIEWTOPICV2LOCALBIZLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_post_and_guide_layout, LAYOUT_ITEMVIEWTOPICV2POSTANDGUIDELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_public_test_layout, LAYOUT_ITEMVIEWTOPICV2PUBLICTESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_reward_product_layout, LAYOUT_ITEMVIEWTOPICV2REWARDPRODUCTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_topic_v2_sp_subject_detail_layout, LAYOUT_ITEMVIEWTOPICV2SPSUBJECTDETAILLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_capture_deal_comment, LAYOUT_LAYOUTCAPTUREDEALCOMMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rule_list_no_data, LAYOUT_LAYOUTRULELISTNODATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.singleproduct_recycler_item, LAYOUT_SINGLEPRODUCTRECYCLERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_profile_header_view, LAYOUT_USERPROFILEHEADERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_comment_report_error_text_item, LAYOUT_VIEWCOMMENTREPORTERRORTEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_common_article_h_item, LAYOUT_VIEWCOMMONARTICLEHITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_common_article_staggered_item, LAYOUT_VIEWCOMMONARTICLESTAGGEREDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_common_simple_text_item, LAYOUT_VIEWCOMMONSIMPLETEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_drawable_center_text_view_layout, LAYOUT_VIEWDRAWABLECENTERTEXTVIEWLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_category_child_item, LAYOUT_VIEWEVALUATIONCATEGORYCHILDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_child_list_normal_item, LAYOUT_VIEWEVALUATIONCHILDLISTNORMALITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_child_list_radius_item, LAYOUT_VIEWEVALUATIONCHILDLISTRADIUSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_city_child_item, LAYOUT_VIEWEVALUATIONCITYCHILDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_local_category_filter_layout, LAYOUT_VIEWEVALUATIONLOCALCATEGORYFILTERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_local_city_filter_layout, LAYOUT_VIEWEVALUATIONLOCALCITYFILTERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_local_filter_flex_item, LAYOUT_VIEWEVALUATIONLOCALFILTERFLEXITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_local_filter_item, LAYOUT_VIEWEVALUATIONLOCALFILTERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_local_store_filter_layout, LAYOUT_VIEWEVALUATIONLOCALSTOREFILTERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_store_child_item, LAYOUT_VIEWEVALUATIONSTORECHILDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_evaluation_title_item, LAYOUT_VIEWEVALUATIONTITLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_layout_evaluation_filter_goods, LAYOUT_VIEWLAYOUTEVALUATIONFILTERGOODS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_loading_empty_ui, LAYOUT_VIEWLOADINGEMPTYUI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_loading_err_ui, LAYOUT_VIEWLOADINGERRUI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quick_comment_text_item, LAYOUT_VIEWQUICKCOMMENTTEXTITEM);
        // Final entry, internal id 53. Its count has to agree with the capacity above and with the
        // size of InnerLayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_title_bar_simple, LAYOUT_VIEWTITLEBARSIMPLE);
      }

  /**
   * Handles internal ids 1 to 50. For a matching id it checks that the root view's tag names the
   * same layout with the _0 suffix and returns a fresh binding for the view. A matching id with
   * any other tag throws IllegalArgumentException. An id outside this range drops out of the
   * switch and returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Branches on the dense internal id, not on the resource id, so the case labels are the
    // compile-time constants declared at the top of the class.
    switch(internalId) {
      // Every case follows the same pattern: the literal tag string for the layout is compared
      // with the view's tag, the binding is built on a match, and a descriptive exception is
      // thrown otherwise. This guards against a view inflated from a different layout being bound
      // with the wrong class.
      case  LAYOUT_ACTIVITYCDNEDGESERVER: {
        // equals is called on the literal, so an Object tag of any type is accepted. A tag that is
        // not an equal String, such as an Integer, simply fails the comparison and reaches the
        // throw below.
        if ("layout/activity_cdn_edge_server_0".equals(tag)) {
          return new ActivityCdnEdgeServerBindingImpl(component, view);
        }
        // The message carries the received tag through string concatenation, so the mismatched
        // value is visible in the stack trace when a view of the wrong layout is passed in.
        throw new IllegalArgumentException("The tag for activity_cdn_edge_server is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEVALUATIONGOODSLAYOUT: {
        if ("layout/activity_evaluation_goods_layout_0".equals(tag)) {
          return new ActivityEvaluationGoodsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_evaluation_goods_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEVALUATIONLOCALLAYOUT: {
        if ("layout/activity_evaluation_local_layout_0".equals(tag)) {
          return new ActivityEvaluationLocalLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_evaluation_local_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEVALUATIONREPORTLAYOUT: {
        if ("layout/activity_evaluation_report_layout_0".equals(tag)) {
          return new ActivityEvaluationReportLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_evaluation_report_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOTHUSHSET: {
        if ("layout/activity_hot_hush_set_0".equals(tag)) {
          return new ActivityHotHushSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_hot_hush_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREFERENCE: {
        if ("layout/activity_preference_0".equals(tag)) {
          return new ActivityPreferenceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preference is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPUSHSET: {
        if ("layout/activity_push_set_0".equals(tag)) {
          return new ActivityPushSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_push_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRULELIST: {
        if ("layout/activity_rule_list_0".equals(tag)) {
          return new ActivityRuleListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rule_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMENTLONGCLICKMENULAYOUT: {
        if ("layout/dialog_comment_long_click_menu_layout_0".equals(tag)) {
          return new DialogCommentLongClickMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_comment_long_click_menu_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHSINGLEPRO: {
        if ("layout/fragment_search_single_pro_0".equals(tag)) {
          return new FragmentSearchSingleProBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_single_pro is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBRANDSTORE: {
        if ("layout/item_brand_store_0".equals(tag)) {
          return new ItemBrandStoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_brand_store is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMERRORCORRECTIONTITLEVIEW: {
        if ("layout/item_error_correction_title_view_0".equals(tag)) {
          return new ItemErrorCorrectionTitleViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_error_correction_title_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGETOPICNOMAL: {
        if ("layout/item_message_topic_nomal_0".equals(tag)) {
          return new ItemMessageTopicNomalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_topic_nomal is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPUSHMESSAGE: {
        if ("layout/item_push_message_0".equals(tag)) {
          return new ItemPushMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_push_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPUSHMESSAGEHEADER: {
        if ("layout/item_push_message_header_0".equals(tag)) {
          return new ItemPushMessageHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_push_message_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPUSHMESSAGESPSUBJECT: {
        if ("layout/item_push_message_sp_subject_0".equals(tag)) {
          return new ItemPushMessageSpSubjectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_push_message_sp_subject is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRULELIST: {
        if ("layout/item_rule_list_0".equals(tag)) {
          return new ItemRuleListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_rule_list is invalid. Received: " + tag);
      }
      // The h_one and h_two tags differ only in the middle word. Each case matches its own exact
      // string, so neither layout's view is accepted by the other's binding.
      case  LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHONEVIEW: {
        if ("layout/item_search_error_correction_amazon_h_one_view_0".equals(tag)) {
          return new ItemSearchErrorCorrectionAmazonHOneViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_error_correction_amazon_h_one_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONHTWOVIEW: {
        if ("layout/item_search_error_correction_amazon_h_two_view_0".equals(tag)) {
          return new ItemSearchErrorCorrectionAmazonHTwoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_error_correction_amazon_h_two_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHERRORCORRECTIONAMAZONVIEW: {
        if ("layout/item_search_error_correction_amazon_view_0".equals(tag)) {
          return new ItemSearchErrorCorrectionAmazonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_error_correction_amazon_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHERRORCORRECTIONENTRYVIEW: {
        if ("layout/item_search_error_correction_entry_view_0".equals(tag)) {
          return new ItemSearchErrorCorrectionEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_error_correction_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2ACTIVITYLAYOUT: {
        if ("layout/item_view_topic_v2_activity_layout_0".equals(tag)) {
          return new ItemViewTopicV2ActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2HOTSPLAYOUT: {
        if ("layout/item_view_topic_v2_hot_sp_layout_0".equals(tag)) {
          return new ItemViewTopicV2HotSpLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_hot_sp_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2LOCALBIZLAYOUT: {
        if ("layout/item_view_topic_v2_local_biz_layout_0".equals(tag)) {
          return new ItemViewTopicV2LocalBizLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_local_biz_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2POSTANDGUIDELAYOUT: {
        if ("layout/item_view_topic_v2_post_and_guide_layout_0".equals(tag)) {
          return new ItemViewTopicV2PostAndGuideLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_post_and_guide_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2PUBLICTESTLAYOUT: {
        if ("layout/item_view_topic_v2_public_test_layout_0".equals(tag)) {
          return new ItemViewTopicV2PublicTestLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_public_test_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2REWARDPRODUCTLAYOUT: {
        if ("layout/item_view_topic_v2_reward_product_layout_0".equals(tag)) {
          return new ItemViewTopicV2RewardProductLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_reward_product_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIEWTOPICV2SPSUBJECTDETAILLAYOUT: {
        if ("layout/item_view_topic_v2_sp_subject_detail_layout_0".equals(tag)) {
          return new ItemViewTopicV2SpSubjectDetailLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_view_topic_v2_sp_subject_detail_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCAPTUREDEALCOMMENT: {
        if ("layout/layout_capture_deal_comment_0".equals(tag)) {
          return new LayoutCaptureDealCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_capture_deal_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRULELISTNODATA: {
        if ("layout/layout_rule_list_no_data_0".equals(tag)) {
          return new LayoutRuleListNoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_rule_list_no_data is invalid. Received: " + tag);
      }
      // The tag literal has to spell the layout file name exactly, including the "singleproduct"
      // run without an underscore, because equals compares the whole string.
      case  LAYOUT_SINGLEPRODUCTRECYCLERITEM: {
        if ("layout/singleproduct_recycler_item_0".equals(tag)) {
          return new SingleproductRecyclerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for singleproduct_recycler_item is invalid. Received: " + tag);
      }
      case  LAYOUT_USERPROFILEHEADERVIEW: {
        if ("layout/user_profile_header_view_0".equals(tag)) {
          return new UserProfileHeaderViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_profile_header_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOMMENTREPORTERRORTEXTITEM: {
        if ("layout/view_comment_report_error_text_item_0".equals(tag)) {
          return new ViewCommentReportErrorTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_comment_report_error_text_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOMMONARTICLEHITEM: {
        if ("layout/view_common_article_h_item_0".equals(tag)) {
          return new ViewCommonArticleHItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_common_article_h_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOMMONARTICLESTAGGEREDITEM: {
        if ("layout/view_common_article_staggered_item_0".equals(tag)) {
          return new ViewCommonArticleStaggeredItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_common_article_staggered_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOMMONSIMPLETEXTITEM: {
        if ("layout/view_common_simple_text_item_0".equals(tag)) {
          return new ViewCommonSimpleTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_common_simple_text_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDRAWABLECENTERTEXTVIEWLAYOUT: {
        if ("layout/view_drawable_center_text_view_layout_0".equals(tag)) {
          return new ViewDrawableCenterTextViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_drawable_center_text_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONCATEGORYCHILDITEM: {
        if ("layout/view_evaluation_category_child_item_0".equals(tag)) {
          return new ViewEvaluationCategoryChildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_category_child_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONCHILDLISTNORMALITEM: {
        if ("layout/view_evaluation_child_list_normal_item_0".equals(tag)) {
          return new ViewEvaluationChildListNormalItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_child_list_normal_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONCHILDLISTRADIUSITEM: {
        if ("layout/view_evaluation_child_list_radius_item_0".equals(tag)) {
          return new ViewEvaluationChildListRadiusItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_child_list_radius_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONCITYCHILDITEM: {
        if ("layout/view_evaluation_city_child_item_0".equals(tag)) {
          return new ViewEvaluationCityChildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_city_child_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONLOCALCATEGORYFILTERLAYOUT: {
        if ("layout/view_evaluation_local_category_filter_layout_0".equals(tag)) {
          return new ViewEvaluationLocalCategoryFilterLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_local_category_filter_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONLOCALCITYFILTERLAYOUT: {
        if ("layout/view_evaluation_local_city_filter_layout_0".equals(tag)) {
          return new ViewEvaluationLocalCityFilterLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_local_city_filter_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONLOCALFILTERFLEXITEM: {
        if ("layout/view_evaluation_local_filter_flex_item_0".equals(tag)) {
          return new ViewEvaluationLocalFilterFlexItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_local_filter_flex_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONLOCALFILTERITEM: {
        if ("layout/view_evaluation_local_filter_item_0".equals(tag)) {
          return new ViewEvaluationLocalFilterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_local_filter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONLOCALSTOREFILTERLAYOUT: {
        if ("layout/view_evaluation_local_store_filter_layout_0".equals(tag)) {
          return new ViewEvaluationLocalStoreFilterLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_local_store_filter_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONSTORECHILDITEM: {
        if ("layout/view_evaluation_store_child_item_0".equals(tag)) {
          return new ViewEvaluationStoreChildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_store_child_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVALUATIONTITLEITEM: {
        if ("layout/view_evaluation_title_item_0".equals(tag)) {
          return new ViewEvaluationTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_evaluation_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLAYOUTEVALUATIONFILTERGOODS: {
        if ("layout/view_layout_evaluation_filter_goods_0".equals(tag)) {
          return new ViewLayoutEvaluationFilterGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_layout_evaluation_filter_goods is invalid. Received: " + tag);
      }
      // Last case of this method, for internal id 50. Anything above 50 is dispatched to
      // internalGetViewDataBinding1 by getDataBinder and never reaches this switch.
      case  LAYOUT_VIEWLOADINGEMPTYUI: {
        if ("layout/view_loading_empty_ui_0".equals(tag)) {
          return new ViewLoadingEmptyUiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_empty_ui is invalid. Received: " + tag);
      }
    }
    // Reached only for an internal id that no case covers, such as 51 to 53 if this method were
    // called with them directly.
    return null;
  }

  /**
   * Second dispatch chunk for internal ids 51 to 53. It follows the same tag-check pattern as
   * internalGetViewDataBinding0 and returns null for ids it does not list.
   */
  private  final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Internal id 51. It lands here because getDataBinder computes (51 - 1) / 50 = 1.
      case  LAYOUT_VIEWLOADINGERRUI: {
        if ("layout/view_loading_err_ui_0".equals(tag)) {
          return new ViewLoadingErrUiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_err_ui is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWQUICKCOMMENTTEXTITEM: {
        if ("layout/view_quick_comment_text_item_0".equals(tag)) {
          return new ViewQuickCommentTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_quick_comment_text_item is invalid. Received: " + tag);
      }
      // The view_title_bar_simple binding is built from an array of views, in both this
      // single-view path and the View[] overload.
      case  LAYOUT_VIEWTITLEBARSIMPLE: {
        if ("layout/view_title_bar_simple_0".equals(tag)) {
          // The single root view is wrapped in a one-element array so that the same constructor
          // serves both overloads of getDataBinder.
          return new ViewTitleBarSimpleBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for view_title_bar_simple is invalid. Received: " + tag);
      }
  }
  // Ids 1 to 50, or any value this chunk does not list, fall out of the switch and give null.
  return null;
}

  /**
   * Entry point for a single root view. The resource id is mapped to an internal id, the view's
   * tag is required, and the call is delegated to the chunk method that holds the case. For an
   * unknown layoutId it returns null without touching the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a resource id that this module never registered, so that
    // case goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means an unknown layout, and every real constant is at least 1. Only this module's
    // layouts proceed past this check.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views from other modules' layouts are
      // never inspected here.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag throws a plain RuntimeException before any chunk is consulted. This
        // differs from the IllegalArgumentException thrown for a tag that is present but wrong.
        throw new RuntimeException("view must have a tag");
      }
      // Picks the chunk by integer division. For example, id 1 gives 0 / 50 = 0, id 50 gives 49 /
      // 50 = 0, and id 53 gives 52 / 50 = 1. With at most 53 ids, only quotients 0 and 1 can
      // occur.
      switch((localizedLayoutId-1)/50) {
        case 0: {
          // Covers internal ids 1 to 50, with the non-null tag passed along for the per-layout
          // string check.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Covers internal ids 51 to 53.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, and for a quotient that no case
    // lists.
    return null;
  }

  /**
   * Turns a root tag string, for example "layout/item_rule_list_0", back into its R.layout id. It
   * returns 0 for a null tag and for any string that is not a key.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first so that a null tag returns 0 directly instead of being used as a
    // map key.
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here initialises that nested class, and so fills its map, on
    // the first call only, following Java's class initialisation rules.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null from HashMap.get, and that is mapped to 0. A found Integer is
    // unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Overload for a binding built from several root views. In this module only
   * view_title_bar_simple is listed. Any other known layout returns null rather than throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also avoids indexing views[0] on
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id to internal-id translation as the single-view overload, with 0 meaning an
    // unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The rest of the array is passed to the binding
      // constructor untouched.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the internal id directly, not on a chunk quotient, because this overload has a
      // single case.
      switch(localizedLayoutId) {
        // Internal id 53. A call with any other layout id falls through to the final return null.
        case  LAYOUT_VIEWTITLEBARSIMPLE: {
          if ("layout/view_title_bar_simple_0".equals(tag)) {
            // The caller's array is handed to the binding as given, in contrast to the single-view
            // path, which wraps its view in a new one-element array.
            return new ViewTitleBarSimpleBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_title_bar_simple is invalid. Received: " + tag);
        }
      }
    }
    // Reached for a null or empty array, an unknown layout, or a known layout that has no
    // multi-view case.
    return null;
  }

  /**
   * Looks up the field name of a binding-variable id in InnerBrLookup. Only ids 0 to 5 are
   * present, and any other id gets null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here initialises InnerBrLookup, which fills its table once.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists further mappers to be consulted alongside this one. A new list with two new mapper
   * instances is built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two entries added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The mapper from the base adapters library, added first.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The mapper of the com.belvonor.base package, added second. The list keeps this insertion
    // order.
    result.add(new com.belvonor.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table that convertBrIdToString reads. As a nested class, it is
   * initialised only when first accessed.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 6 matches the six ids 0 to 5 put below, so the array does not grow while filling.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 maps to "_all", and ids 1 to 5 map to variable names in alphabetical order. These ids
      // are the integers that convertBrIdToString receives.
      sKeys.put(0, "_all");
      sKeys.put(1, "suggestionModel");
      sKeys.put(2, "titleOne");
      sKeys.put(3, "titleOneColor");
      sKeys.put(4, "titleTwo");
      sKeys.put(5, "viewModel");
    }
  }

  /**
   * Reverse table from tag string to resource id, used only by getLayoutId. Its keys are exactly
   * the tag literals the dispatch switches compare against, one per layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity argument is 53, one for each layout. Keys are unique strings, so no entry
     * overwrites another.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // Each key is the layout name with a "layout/" prefix and a "_0" suffix, and its value is
      // the same R.layout id used as a key in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/activity_cdn_edge_server_0", R.layout.activity_cdn_edge_server);
      sKeys.put("layout/activity_evaluation_goods_layout_0", R.layout.activity_evaluation_goods_layout);
      sKeys.put("layout/activity_evaluation_local_layout_0", R.layout.activity_evaluation_local_layout);
      sKeys.put("layout/activity_evaluation_report_layout_0", R.layout.activity_evaluation_report_layout);
      sKeys.put("layout/activity_hot_hush_set_0", R.layout.activity_hot_hush_set);
      sKeys.put("layout/activity_preference_0", R.layout.activity_preference);
      sKeys.put("layout/activity_push_set_0", R.layout.activity_push_set);
      sKeys.put("layout/activity_rule_list_0", R.layout.activity_rule_list);
      sKeys.put("layout/dialog_comment_long_click_menu_layout_0", R.layout.dialog_comment_long_click_menu_layout);
      sKeys.put("layout/fragment_search_single_pro_0", R.layout.fragment_search_single_pro);
      sKeys.put("layout/item_brand_store_0", R.layout.item_brand_store);
      sKeys.put("layout/item_error_correction_title_view_0", R.layout.item_error_correction_title_view);
      sKeys.put("layout/item_message_topic_nomal_0", R.layout.item_message_topic_nomal);
      sKeys.put("layout/item_push_message_0", R.layout.item_push_message);
      sKeys.put("layout/item_push_message_header_0", R.layout.item_push_message_header);
      sKeys.put("layout/item_push_message_sp_subject_0", R.layout.item_push_message_sp_subject);
      sKeys.put("layout/item_rule_list_0", R.layout.item_rule_list);
      sKeys.put("layout/item_search_error_correction_amazon_h_one_view_0", R.layout.item_search_error_correction_amazon_h_one_view);
      sKeys.put("layout/item_search_error_correction_amazon_h_two_view_0", R.layout.item_search_error_correction_amazon_h_two_view);
      sKeys.put("layout/item_search_error_correction_amazon_view_0", R.layout.item_search_error_correction_amazon_view);
      sKeys.put("layout/item_search_error_correction_entry_view_0", R.layout.item_search_error_correction_entry_view);
      sKeys.put("layout/item_view_topic_v2_activity_layout_0", R.layout.item_view_topic_v2_activity_layout);
      sKeys.put("layout/item_view_topic_v2_hot_sp_layout_0", R.layout.item_view_topic_v2_hot_sp_layout);
      sKeys.put("layout/item_view_topic_v2_local_biz_layout_0", R.layout.item_view_topic_v2_local_biz_layout);
      sKeys.put("layout/item_view_topic_v2_post_and_guide_layout_0", R.layout.item_view_topic_v2_post_and_guide_layout);
      sKeys.put("layout/item_view_topic_v2_public_test_layout_0", R.layout.item_view_topic_v2_public_test_layout);
      sKeys.put("layout/item_view_topic_v2_reward_product_layout_0", R.layout.item_view_topic_v2_reward_product_layout);
      sKeys.put("layout/item_view_topic_v2_sp_subject_detail_layout_0", R.layout.item_view_topic_v2_sp_subject_detail_layout);
      sKeys.put("layout/layout_capture_deal_comment_0", R.layout.layout_capture_deal_comment);
      sKeys.put("layout/layout_rule_list_no_data_0", R.layout.layout_rule_list_no_data);
      sKeys.put("layout/singleproduct_recycler_item_0", R.layout.singleproduct_recycler_item);
      sKeys.put("layout/user_profile_header_view_0", R.layout.user_profile_header_view);
      sKeys.put("layout/view_comment_report_error_text_item_0", R.layout.view_comment_report_error_text_item);
      sKeys.put("layout/view_common_article_h_item_0", R.layout.view_common_article_h_item);
      sKeys.put("layout/view_common_article_staggered_item_0", R.layout.view_common_article_staggered_item);
      sKeys.put("layout/view_common_simple_text_item_0", R.layout.view_common_simple_text_item);
      sKeys.put("layout/view_drawable_center_text_view_layout_0", R.layout.view_drawable_center_text_view_layout);
      sKeys.put("layout/view_evaluation_category_child_item_0", R.layout.view_evaluation_category_child_item);
      sKeys.put("layout/view_evaluation_child_list_normal_item_0", R.layout.view_evaluation_child_list_normal_item);
      sKeys.put("layout/view_evaluation_child_list_radius_item_0", R.layout.view_evaluation_child_list_radius_item);
      sKeys.put("layout/view_evaluation_city_child_item_0", R.layout.view_evaluation_city_child_item);
      sKeys.put("layout/view_evaluation_local_category_filter_layout_0", R.layout.view_evaluation_local_category_filter_layout);
      sKeys.put("layout/view_evaluation_local_city_filter_layout_0", R.layout.view_evaluation_local_city_filter_layout);
      sKeys.put("layout/view_evaluation_local_filter_flex_item_0", R.layout.view_evaluation_local_filter_flex_item);
      sKeys.put("layout/view_evaluation_local_filter_item_0", R.layout.view_evaluation_local_filter_item);
      sKeys.put("layout/view_evaluation_local_store_filter_layout_0", R.layout.view_evaluation_local_store_filter_layout);
      sKeys.put("layout/view_evaluation_store_child_item_0", R.layout.view_evaluation_store_child_item);
      sKeys.put("layout/view_evaluation_title_item_0", R.layout.view_evaluation_title_item);
      sKeys.put("layout/view_layout_evaluation_filter_goods_0", R.layout.view_layout_evaluation_filter_goods);
      sKeys.put("layout/view_loading_empty_ui_0", R.layout.view_loading_empty_ui);
      sKeys.put("layout/view_loading_err_ui_0", R.layout.view_loading_err_ui);
      sKeys.put("layout/view_quick_comment_text_item_0", R.layout.view_quick_comment_text_item);
      // Last of the 53 entries. A layout that is added to the dispatch methods but not here would
      // bind through getDataBinder, yet getLayoutId would return 0 for its tag.
      sKeys.put("layout/view_title_bar_simple_0", R.layout.view_title_bar_simple);
    }
  }
}
