package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.post.LinkItem;
import app.post.UserItem;
import disclosure.Disclosure;
import draft.ArticleDraft;

/**
 * A post (晒单) with what the composer needs to edit it again: the description with its links and
 * mentioned users, the deals it names, a draft id, the photos deleted while editing and its
 * disclosure.
 */
public class PribeNex extends GaldaTixItem {
    private static final long serialVersionUID = 1L;

    private List<LinkItem> links;
    private List<UserItem> atUsers;
    private ArrayList<Deal> deals;
    private String draftId;
    private List<Integer> deletePhotoList;
    private Disclosure disclosure;
    private ArticleDraft editDisclosure;
    private UgcEditConstraint ugcEditConstraintData;
    private boolean appHideDealDisclosure;
    private boolean postMention;
    private boolean showWatermark;

    public List<LinkItem> getLinks() {
        return links;
    }

    public void setLinks(List<LinkItem> links) {
        this.links = links;
    }

    public List<UserItem> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<UserItem> atUsers) {
        this.atUsers = atUsers;
    }

    public ArrayList<Deal> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public List<Integer> getDeletePhotoList() {
        return deletePhotoList;
    }

    public void setDeletePhotoList(List<Integer> deletePhotoList) {
        this.deletePhotoList = deletePhotoList;
    }

    public Disclosure getDisclosure() {
        return disclosure;
    }

    public void setDisclosure(Disclosure disclosure) {
        this.disclosure = disclosure;
    }

    public ArticleDraft getEditDisclosure() {
        return editDisclosure;
    }

    public void setEditDisclosure(ArticleDraft editDisclosure) {
        this.editDisclosure = editDisclosure;
    }

    public UgcEditConstraint getUgcEditConstraintData() {
        return ugcEditConstraintData;
    }

    public void setUgcEditConstraintData(UgcEditConstraint ugcEditConstraintData) {
        this.ugcEditConstraintData = ugcEditConstraintData;
    }

    public boolean isAppHideDealDisclosure() {
        return appHideDealDisclosure;
    }

    /** A post that mentions products rather than sells them; its buy links open on the mention tab. */
    public boolean isPostMention() {
        return postMention;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    /** Where a guide's "buy now" leads, and whether it opens in another app. */
    public static class ImmediateBuyInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String buyUrl;
        public boolean openInExternal;
        public String openInExternalAppUrl;
        public String openInExternalAppScheme;
    }
}
