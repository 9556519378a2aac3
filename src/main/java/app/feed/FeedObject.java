/*
 * One element of TopicType's objList. It holds a type string, title, image URLs and a click
 * Scheme, plus separate fields for deal, disclosure, group-buy, guide, public-test, post, product
 * and hot-topic payloads. All fields are public, carry no logic and default to null.
 */
package app.feed;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.HotTopic;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import app.product.ProductDetail2;

import java.io.Serializable;
import java.util.ArrayList;

import disclosure.StoreDealInfo;
import groupbuy.GroupBuyInfo;

public class FeedObject implements Serializable {
    public String type;
    public String title;
    public ArrayList<String> images;
    public Scheme scheme;
    public Deal deal;
    public StoreDealInfo disclosureView;
    public GroupBuyInfo groupBuyView;
    public GaldaTixItem guide;
    public PublicTest publicTest;
    public PribeNex post;
    public ProductDetail2 spEntity;
    public HotTopic hotTopic;
}
