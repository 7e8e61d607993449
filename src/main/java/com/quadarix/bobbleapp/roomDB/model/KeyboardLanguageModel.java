/*
 * Plain holder that groups a keyboard language's id and name with its LayoutsModel entries; unlike
 * LayoutsModel, it carries no Room annotations.
 */
package com.quadarix.bobbleapp.roomDB.model;

import java.util.ArrayList;
import java.util.List;

/** A keyboard language with its layouts. */
public class KeyboardLanguageModel {
    private long id;
    private String name;
    /**
     * Starts as an empty list, so the getter returns non-null unless setLayoutsModelList is passed
     * null. The setter keeps the caller's own list rather than a copy.
     */
    private List<LayoutsModel> layoutsModelList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LayoutsModel> getLayoutsModelList() {
        return layoutsModelList;
    }

    public void setLayoutsModelList(List<LayoutsModel> layoutsModelList) {
        this.layoutsModelList = layoutsModelList;
    }
}
