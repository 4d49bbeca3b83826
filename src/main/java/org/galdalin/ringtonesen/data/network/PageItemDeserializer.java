package org.galdalin.ringtonesen.data.network;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * Reads a page item as the server sends it: its "data" array holds ringtones for the ringtone
 * list styles (single list, rank list) and sub page items for every other style. A ringtone's
 * URL is decoded and its "Title-Description" name split at the first "-", as in ringtone lists.
 */
public class PageItemDeserializer implements JsonDeserializer<PageItem> {

    private final Gson gson = new Gson();

    @Override
    public PageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject().deepCopy();
        JsonElement data = object.remove("data");
        PageItem pageItem = this.gson.fromJson(object, PageItem.class);
        if (data == null || !data.isJsonArray()) {
            return pageItem;
        }
        boolean isRingtoneList = String.valueOf(PageItemStyleTypeEnum.PageItemTypeFlowLayoutSingleList.getIndex()).equals(pageItem.getStyle())
                || String.valueOf(PageItemStyleTypeEnum.PageItemTypeFlowLayoutRankList.getIndex()).equals(pageItem.getStyle());
        for (JsonElement element : data.getAsJsonArray()) {
            if (isRingtoneList) {
                Ringtone ringtone = this.gson.fromJson(element, Ringtone.class);
                ringtone.setUrl(AWUtils.decryptionUrl(ringtone.getUrl()));
                String title = ringtone.getName();
                int index = title == null ? -1 : title.indexOf("-");
                if (index != -1) {
                    ringtone.setName(title.substring(0, index));
                    ringtone.setDescription(title.substring(index + 1));
                }
                pageItem.getRingtones().add(ringtone);
            } else {
                pageItem.getItems().add(context.<PageItem>deserialize(element, PageItem.class));
            }
        }
        return pageItem;
    }
}
