package org.galdalin.ringtonesen.enums;

/**
 * The main screen's tabs, in tab order: the ordinal is the tab position.
 */
public enum FragmentTypeEnum {
    FragmentTypeEnumSearch,
    FragmentTypeEnumCategories,
    FragmentTypeEnumHome,
    FragmentTypeEnumEssence,
    FragmentTypeEnumMine
}
