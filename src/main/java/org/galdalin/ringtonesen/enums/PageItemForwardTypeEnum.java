/*
 * Defines the forward-type codes carried by page items, pairing each constant with an integer
 * index. getEnumByIndex turns a code back into its constant by scanning values() in declaration
 * order.
 */
package org.galdalin.ringtonesen.enums;

public enum PageItemForwardTypeEnum {

    PageItemForwardTypeNotFound(-1),
    PageItemForwardTypePlayRingtone(-2),
    PageItemForwardTypeSetCurrentCallRingtone(-3),
    PageItemForwardTypeSetCurrentNotificationRingtone(-4),
    PageItemForwardTypeSetCurrentAlarmRingtone(-5),
    PageItemForwardTypeToSetting(-6),
    PageItemForwardTypeToContactUs(-7),
    PageItemForwardTypeToAboutUs(-8),
    PageItemForwardTypeToReport(-9),

    PageItemForwardTypeToSearchList(-100000),

    PageItemForwardTypeToTopics(1001),
    PageItemForwardTypeToCategories(1002),

    PageItemForwardTypeToKeyWords(1003),

    PageItemForwardTypeToTopic(2001),
    PageItemForwardTypeToCategory(2002),
    PageItemForwardTypeToList(2003),
    PageItemForwardTypeToRankList(2004);



    /**
     * The code that getEnumByIndex compares against; setIndex can change it at runtime.
     */
    private int index;

    PageItemForwardTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the first constant whose index equals the argument, or null when none matches. For
     * example, 2003 gives PageItemForwardTypeToList, and 0 gives null rather than
     * PageItemForwardTypeNotFound.
     */
    public static PageItemForwardTypeEnum getEnumByIndex(int index){
        for(PageItemForwardTypeEnum p : PageItemForwardTypeEnum.values()){
            if(p.index == index){
                return p;
            }
        }
        return null;
    }


}
