package org.galdalin.ringtonesen.data.entity;

import java.util.ArrayList;

/**
 * One item of a page. style is a PageItemStyleTypeEnum code and forward a PageItemForwardTypeEnum
 * code, both as the server sends them; forwardName names what a tap opens. items and ringtones
 * hold the item's "data", whichever its style carries.
 */
public class PageItem {
    private String name;
    private String title;
    private String icon;
    private String style;
    private String sort;
    private int preload;
    private int forward;
    private String forwardName;
    private ArrayList<PageItem> items = new ArrayList<>();
    private ArrayList<Ringtone> ringtones = new ArrayList<>();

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public String getForwardName() {
        return forwardName;
    }

    public void setForwardName(String forwardName) {
        this.forwardName = forwardName;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public ArrayList<Ringtone> getRingtones() {
        return ringtones;
    }
}
