package com.draleren.expressnews.more.set;

/**
 * Posted on the event bus when the user picks another skin, so open screens redraw with it.
 */
public class SkinChangedEvent {

    private final int skinIndex;

    public SkinChangedEvent(int skinIndex) {
        this.skinIndex = skinIndex;
    }

    /** Position of the chosen skin in the skin picker. */
    public int getSkinIndex() {
        return skinIndex;
    }
}
