/*
 * Holds one ringtone's server fields; Gson fills it from replies, and the history database stores
 * it back as JSON, so field names are the JSON keys.
 */
package org.galdalin.ringtonesen.data.entity;

import java.util.ArrayList;

/**
 * One ringtone as the server sends it. fullname is the server's numeric id, the one the feedback
 * calls take.
 */
public class Ringtone {
    /**
     * Also the history key: DBRingtonesManager stores String.valueOf of it, so ringtones with
     * equal fullname share one entry.
     */
    private long fullname;
    /**
     * PageItemDeserializer splits a sent name at the first "-": "Bells-Soft" gives name "Bells"
     * and description "Soft".
     */
    private String name;
    private String description;
    private String icon;
    private String url;
    private int duration;
    /**
     * No default list, so this stays null when the JSON has no tags.
     */
    private ArrayList<String> tags;

    public long getFullname() {
        return fullname;
    }

    public void setFullname(long fullname) {
        this.fullname = fullname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
