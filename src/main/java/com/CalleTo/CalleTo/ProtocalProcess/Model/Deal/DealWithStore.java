package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

/** A deal detail together with the name of the store it is from. */
public class DealWithStore extends DealModel {
    private static final long serialVersionUID = 1L;

    private String store;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
