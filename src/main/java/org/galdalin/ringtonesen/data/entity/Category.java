/*
 * Holds one ringtone category as parsed data; PageItemForwardManager.addCategories turns each into
 * a row whose page item takes its name, title and sort and forwards to that category's list.
 */
package org.galdalin.ringtonesen.data.entity;

/**
 * A ringtone category; name is the list name its ringtones load under.
 */
public class Category {
    private String name;
    private String title;
    private String icon;
    /**
     * Copied to the row's page item, and from there to the list a tap opens.
     */
    private String sort;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
