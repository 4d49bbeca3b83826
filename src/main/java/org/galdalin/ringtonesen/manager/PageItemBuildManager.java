/*
 * Builds the pages the full player shows for one ringtone. The first page, named FullPlayPageInfo,
 * holds three SuperPageItems for the title, tags and toolbar styles, each wrapping the ringtone
 * and a preloaded PageItem. A second page is added only when runtime storage holds a SuperPageItem
 * under the full-player key; it takes that item's page name and contains that same item. The
 * result has one or two pages.
 */
package org.galdalin.ringtonesen.manager;

import java.util.ArrayList;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;

public class PageItemBuildManager {

    public static ArrayList<Page> buildRingtonePages(Ringtone ringtone){
        ArrayList<Page> pages = new ArrayList<>();

        //full player info page
        int[] styleTypes = {PageItemStyleTypeEnum.PageItemTypeSectionFullPlayerTitle.getIndex(),PageItemStyleTypeEnum.PageItemTypeSectionFullPlayerTags.getIndex(),PageItemStyleTypeEnum.PageItemTypeSectionFullPlayerToolbar.getIndex()};
        RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
        Page page = new Page();
        page.setName("FullPlayPageInfo");
        page.setTitle((String) application.getResources().getText(R.string.ringtone_info));
        for(int i=0;i< styleTypes.length;i++){
            // Each item records its owning page's name so later code can tell which page it came
            // from.
            SuperPageItem superPageItem = new SuperPageItem();
            superPageItem.setPageName(page.getName());
            PageItem pageItem = new PageItem();
            pageItem.setPreload(1);
            // The style is the enum index as text, for example "-11" for
            // PageItemTypeSectionFullPlayerTags.
            pageItem.setStyle(String.valueOf(styleTypes[i]));
            superPageItem.setRingtone(ringtone);
            superPageItem.setPageItem(pageItem);
            // The local style type is copied from the page item's style string, so the two always
            // match for these items.
            superPageItem.setLocalStyleType(pageItem.getStyle());
            page.getSuperPageItems().add(superPageItem);
        }
        pages.add(page);


        //full player list page
        // Whatever is stored under this key must be a SuperPageItem, or the cast throws
        // ClassCastException.
        SuperPageItem callerSuperPageItem = (SuperPageItem) RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKSuperPageItemForFullPlayer);
        // Without a stored caller item, only the info page is returned.
        if(callerSuperPageItem!=null){
            String pageName = callerSuperPageItem.getPageName();
            page = new Page();
            page.setName(pageName);
            page.setTitle((String) application.getResources().getText(R.string.ringtone_list));
            // The stored item itself is added, not a copy, so changes made through either page are
            // visible in both.
            page.getSuperPageItems().add(callerSuperPageItem);
            pages.add(page);
        }

        return pages;
    }
}
