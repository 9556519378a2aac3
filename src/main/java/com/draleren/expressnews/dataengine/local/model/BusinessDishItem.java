/*
 * Holds one dish entry as a plain Java-serializable record: public fields for its status, flags,
 * reward, note, ids, names, images and attached business info, each paired with a getter and
 * setter that read or write the same field with no checks or copying. Because the fields are
 * public, code may skip the accessors, and both routes change the same state.
 */
package com.draleren.expressnews.dataengine.local.model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.BusinessDishInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.ImageGroup;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.TopicMessage;

import java.io.Serializable;
import java.util.ArrayList;

import reward.Reward;

/**
 * Java serialization of an instance also writes every non-null object it refers to, so any
 * BusinessDishInfo, Reward, ImageGroup or TopicMessage stored here must itself be serializable or
 * writing the object throws NotSerializableException.
 */
public class  BusinessDishItem implements Serializable  {

	public String status;
	public boolean isExcellent;
	public BusinessDishInfo businessDishInfo;
	public String type;
	public Reward reward;
	public String note;
	public int businessDishId;
	public String businessDishName;
	public ArrayList<String> imageUrls;
	/**
	 * Kept apart from imageUrls; nothing here sets it from the list, so the two can disagree.
	 */
	public String firstImageUrl;
	/**
	 * Separate from businessDishId; the class does not relate the two ids.
	 */
	public int id;
	public ArrayList<ImageGroup> imageList;
	public TopicMessage localBusinessInfo;

	public TopicMessage getLocalBusinessInfo() {
		return localBusinessInfo;
	}
	public void setLocalBusinessInfo(TopicMessage localBusinessInfo) {
		this.localBusinessInfo = localBusinessInfo;
	}
	public ArrayList<ImageGroup> getImageList() {
		return imageList;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through this object.
	 */
	public void setImageList(ArrayList<ImageGroup> imageList) {
		this.imageList = imageList;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isExcellent() {
		return isExcellent;
	}
	public void setExcellent(boolean isExcellent) {
		this.isExcellent = isExcellent;
	}
	public BusinessDishInfo getBusinessDishInfo() {
		return businessDishInfo;
	}
	public void setBusinessDishInfo(BusinessDishInfo businessDishInfo) {
		this.businessDishInfo = businessDishInfo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Reward getReward() {
		return reward;
	}
	public void setReward(Reward reward) {
		this.reward = reward;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getBusinessDishId() {
		return businessDishId;
	}
	public void setBusinessDishId(int businessDishId) {
		this.businessDishId = businessDishId;
	}
	public String getBusinessDishName() {
		return businessDishName;
	}
	public void setBusinessDishName(String businessDishName) {
		this.businessDishName = businessDishName;
	}
	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	public String getFirstImageUrl() {
		return firstImageUrl;
	}
	public void setFirstImageUrl(String firstImageUrl) {
		this.firstImageUrl = firstImageUrl;
	}
	
}
