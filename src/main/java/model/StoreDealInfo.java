package model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

import app.model.share.UserInfo;
import storemodel.EvaluationStoreItem;

/**
 * A deal disclosed (reported) by a user, with its store and its review state: disclosureState
 * ("index", "pass", "reviewed", "user", "block", "nonreviewed"), the Chinese site's state cnState
 * ("published") and, for a disclosure published as a post, the post's id in resId.
 */
public class StoreDealInfo extends DealModel {
    public String id;
    public String type;
    public String resId;
    public String disclosureState;
    public String cnState;
    public UserInfo user;
    private EvaluationStoreItem store;

    public EvaluationStoreItem getStore() {
        return store;
    }

    public void setStore(EvaluationStoreItem store) {
        this.store = store;
    }
}
