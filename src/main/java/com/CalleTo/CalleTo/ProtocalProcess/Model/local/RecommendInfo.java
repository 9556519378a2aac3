package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The dishes recommended at a restaurant: those with pictures, the names of those without, the
 * counts, and the rewards for recommending one (exRewardRules: the rewards shown in the list).
 */
public class RecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean showDish;
    public int total;
    public int dishImageNum;
    public int dishMenuNum;
    public ArrayList<RecommendItem> dishWithImg;
    public ArrayList<String> dishWithoutImg;
    public CategoryRequest rewardRules;
    public CategoryRequest exRewardRules;
}
