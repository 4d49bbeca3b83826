package org.galdalin.ringtonesen.enums;

/**
 * Kinds of category list the server is asked for; the screens ask for the first.
 */
public enum CategoriesTypeEnum {
    CategoriesTypeEnumAll
}
