/*
 * Holds one keyword; its name is both the row's title and the searched word.
 */
package org.galdalin.ringtonesen.data.entity;

/**
 * A search keyword.
 */
public class Keyword {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
