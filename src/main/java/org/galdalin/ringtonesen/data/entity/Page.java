package org.galdalin.ringtonesen.data.entity;

import java.util.ArrayList;

/**
 * One page of a pages screen: its name loads its items, its title shows in the page strip.
 */
public class Page {
    private String name;
    private String title;
    private ArrayList<SuperPageItem> superPageItems = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Never null: a page parsed without items starts with an empty list.
     */
    public ArrayList<SuperPageItem> getSuperPageItems() {
        if (superPageItems == null) {
            superPageItems = new ArrayList<>();
        }
        return superPageItems;
    }
}
