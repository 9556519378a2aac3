package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;
import java.util.ArrayList;

/** The product vote of a deal: whether the user follows it, and its groups with each product's votes. */
public class SingleProductCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean follow;
    public ArrayList<SpGroup> spGroups;

    public boolean isFollow() {
        return follow;
    }

    public ArrayList<SpGroup> getSpGroups() {
        return spGroups;
    }

    public static class SpGroup implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public ArrayList<SpItem> sps = new ArrayList<>();

        public String getId() {
            return id;
        }

        public ArrayList<SpItem> getSps() {
            return sps;
        }

        /** One product of the group with its vote count. */
        public static class SpItem extends SpVoteInfo.VoteData.VoteItem {
            private static final long serialVersionUID = 1L;
        }
    }
}
