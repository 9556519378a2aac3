/*
 * Groups the options of a filter bar: label and category entries as FilterItem lists and gender
 * entries as a Gender list. No field has a default, so each getter returns null until set, and
 * each setter keeps the caller's list rather than a copy.
 */
package app.product;

import java.util.ArrayList;

/**
 * 筛选栏
 */

public class SearchFilter {
    private ArrayList<FilterItem> labels;

    private ArrayList<FilterItem> categories;

    private ArrayList<Gender> gender;

    public ArrayList<FilterItem> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<FilterItem> labels) {
        this.labels = labels;
    }

    public ArrayList<FilterItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<FilterItem> categories) {
        this.categories = categories;
    }

    public ArrayList<Gender> getGender() {
        return gender;
    }

    public void setGender(ArrayList<Gender> gender) {
        this.gender = gender;
    }
}
