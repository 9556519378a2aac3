/*
 * A Java-serializable channel node. children nests further Channel objects and neighborChannel
 * links another, so serializing one channel writes every Channel it reaches.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {
    public int id;
    public String name;
    public String type;
    public int totalBizNum;
    public int cityId;
    public ArrayList<Channel> children;
    public GradientColor backgroundColor;
    public Channel neighborChannel;
    public Scheme scheme;

    /**
     * An inner class, not a static one, so each instance keeps a link to its enclosing Channel.
     */
    public class GradientColor implements Serializable {
        public String begin;
        public String end;
    }
}
