package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** The rewards for recommending a dish: points, gold and a card's description. */
public class CategoryRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public int score;
    public int gold;
    public String card;
}
