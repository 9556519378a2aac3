package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** The vote state of a deal's single products. */
public class SpVoteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class VoteData implements Serializable {
        private static final long serialVersionUID = 1L;

        /** One product's vote count and whether the user voted for it. */
        public static class VoteItem implements Serializable {
            private static final long serialVersionUID = 1L;

            public String id;
            public int voteNum;
            public boolean isVoted;

            public String getId() {
                return id;
            }

            public int getVoteNum() {
                return voteNum;
            }

            public boolean isIsVoted() {
                return isVoted;
            }
        }
    }
}
