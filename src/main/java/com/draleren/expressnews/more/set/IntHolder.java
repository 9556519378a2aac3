/*
 * Wraps one mutable int so it can be changed through a shared reference.
 */
package com.draleren.expressnews.more.set;

public class IntHolder {
    public int value;
    public IntHolder(int value) {
        this.value = value;
    }

}
