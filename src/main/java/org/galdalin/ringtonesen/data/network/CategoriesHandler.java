/*
 * Asks the /categories endpoint by GET; the delegate gets the reply.
 */
package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.enums.CategoriesTypeEnum;

/**
 * The ringtone categories.
 */
public class CategoriesHandler extends BaseNetworkHandler {

    /**
     * type is sent as its constant name, e.g. "CategoriesTypeEnumAll"; a null sortName goes as an
     * empty sort value.
     */
    public void loadCategoriesForName(String name, String sortName, CategoriesTypeEnum type, BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/categories", delegate, "name", name, "sort", sortName, "type", type.name());
    }
}
