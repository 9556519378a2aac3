package disclosure;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

import java.util.ArrayList;

/**
 * A deal disclosed by a user about a store: the deal, the store's other hot disclosures, and
 * whether it is a pre-notice (announced before it starts).
 */
public class StoreDealInfo extends DealModel {
    public ArrayList<DealModel> hotDis;
    public boolean preNotice;

    public boolean isPreNotice() {
        return preNotice;
    }
}
