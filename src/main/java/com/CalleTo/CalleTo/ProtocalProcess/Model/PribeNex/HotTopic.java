package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

/** A hot topic a feed entry carries (fastjson). */
public class HotTopic implements Serializable {
    private static final long serialVersionUID = 1L;
}
