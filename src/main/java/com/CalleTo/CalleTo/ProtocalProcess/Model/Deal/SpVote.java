package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** The product vote of a deal: its status and how many ranks the result shows. */
public class SpVote implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private int rankingNum;
    private int selectNum;

    public int getStatus() {
        return status;
    }

    /** How many products a user may vote for. */
    public int getSelectNum() {
        return selectNum;
    }

    public int getRankingNum() {
        return rankingNum;
    }
}
