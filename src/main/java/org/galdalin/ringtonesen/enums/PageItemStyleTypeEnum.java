/*
 * Lists the layout styles a page item can take, each tied to an integer index. Negative indexes
 * name section-level cells such as headers, footers, player parts and settings cells; the 1000s
 * and 2000s name flow and list layouts. Lookup from an index goes through getEnumByIndex.
 */
package org.galdalin.ringtonesen.enums;

public enum PageItemStyleTypeEnum {

    PageItemTypeNotFound(-1),

    PageItemTypeSectionHeader(-2),
    PageItemTypeSectionSeparated(-3),
    PageItemTypeSectionLoadMoreFooter(-4),
    PageItemTypeSectionTopicHeaderTextAndImage(-5),
    PageItemTypeSectionTopicHeaderImage(-6),
    PageItemTypeSectionTopicHeaderDes(-7),
    PageItemTypeSectionTopicFooter(-8),
    PageItemTypeSectionCurrentRingtone(-9),
    PageItemTypeSectionFullPlayerTitle(-10),

    PageItemTypeSectionFullPlayerTags(-11),

    PageItemTypeSectionFullPlayerToolbar(-12),
    PageItemTypeSectionSettingCell(-13),
    PageItemTypeSectionSettingSeparatedCell(-14),
    PageItemTypeClearHistoryDialog(-15),
    PageItemTypeSectionCurrentRingtoneSeparated(-16),
    PageItemTypeAboutUs(-17),
    PageItemTypeSectionNativeAds(-18),
    PageItemTypeReport(-19),

    PageItemTypeFlowLayoutCycleScroll(1002),
    PageItemTypeFlowLayoutFourRound(1003),
    PageItemTypeFlowLayoutDoubleRectangle(1004),
    PageItemTypeFlowLayoutFourRectangle(1005),
    PageItemTypeFlowLayoutDoubleRound(1006),
    PageItemTypeFlowLayoutThreeOneLine(1007),
    PageItemTypeFlowLayoutRankCategorys(1008),

    PageItemTypeFlowLayoutSingleList(2001),
    PageItemTypeComplexLayoutCoverList(2002),
    PageItemTypeFlowLayoutRankList(2003),
    PageItemTypeFlowLayoutTopics(2004);







    /**
     * The numeric style code; PageItemBuildManager stores it on a PageItem as
     * String.valueOf(index), for example "-10" for PageItemTypeSectionFullPlayerTitle.
     */
    private int index;

    PageItemStyleTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Changes the code on the shared constant itself, so later getEnumByIndex calls match the new
     * value instead of the declared one.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the first constant whose index equals the argument, or null when none does. For
     * example, 2004 gives PageItemTypeFlowLayoutTopics and 1001 gives null. A string style must be
     * parsed to an int before it is passed here.
     */
    public static PageItemStyleTypeEnum getEnumByIndex(int index){
        for(PageItemStyleTypeEnum p : PageItemStyleTypeEnum.values()){
            if(p.index == index){
                return p;
            }
        }
        return null;
    }


}
