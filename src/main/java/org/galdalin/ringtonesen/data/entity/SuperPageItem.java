package org.galdalin.ringtonesen.data.entity;

/**
 * One row of a shown page: the page item it comes from, and the ringtone or category it shows.
 * localStyleType is the style code the row is drawn with; sectionIndex is the item's place in its
 * page.
 */
public class SuperPageItem {
    private String pageName;
    private Ringtone ringtone;
    private PageItem pageItem;
    private String localStyleType;
    private Category category;
    private int sectionIndex;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    public PageItem getPageItem() {
        return pageItem;
    }

    public void setPageItem(PageItem pageItem) {
        this.pageItem = pageItem;
    }

    public String getLocalStyleType() {
        return localStyleType;
    }

    public void setLocalStyleType(String localStyleType) {
        this.localStyleType = localStyleType;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }
}
