package org.galdalin.ringtonesen.view.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.ViewHolder;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;
import org.galdalin.ringtonesen.manager.AdsManager;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.service.RingtoneReportService;
import org.galdalin.ringtonesen.utils.AWUtils;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.view.fragment.BasePageFragment;
import org.galdalin.ringtonesen.view.fragment.RingtoneFullPlayerPagesFragment;

/**
 * Draws the rows that are not ringtone rows, by their style: section headers, separators,
 * setting cells, the full player's title, tags and toolbar, the report form and about us; any
 * other style is a titled row. Also holds the player toolbar's share and info dialog contents.
 */
public class PageStyleLocalViewHolder {

    public static View getView(final BasePageFragment pageFragment, SuperPageItem superPageItem, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PageItem pageItem = superPageItem.getPageItem();
        Ringtone ringtone = superPageItem.getRingtone();
        PageItemStyleTypeEnum style = PageItemStyleTypeEnum.getEnumByIndex(BasePageFragment.styleOf(superPageItem));
        View view;
        switch (style == null ? PageItemStyleTypeEnum.PageItemTypeNotFound : style) {
            case PageItemTypeSectionHeader:
                view = inflater.inflate(R.layout.item_page_header, parent, false);
                break;
            case PageItemTypeSectionSeparated:
            case PageItemTypeSectionSettingSeparatedCell:
            case PageItemTypeSectionCurrentRingtoneSeparated:
                return inflater.inflate(R.layout.item_page_separator, parent, false);
            case PageItemTypeSectionSettingCell:
                // The icon holds a drawable id, forwardName the value of a contact row.
                view = inflater.inflate(R.layout.item_page_setting, parent, false);
                ((ImageView) view.findViewById(R.id.setting_icon)).setImageResource(Integer.parseInt(pageItem.getIcon()));
                ((TextView) view.findViewById(R.id.setting_value)).setText(pageItem.getForwardName());
                break;
            case PageItemTypeSectionFullPlayerTitle:
                view = inflater.inflate(R.layout.item_fullplayer_title, parent, false);
                ((TextView) view.findViewById(R.id.page_item_title)).setText(ringtone.getName());
                ((TextView) view.findViewById(R.id.fullplayer_description)).setText(ringtone.getDescription());
                return view;
            case PageItemTypeSectionFullPlayerTags:
                view = inflater.inflate(R.layout.item_fullplayer_tags, parent, false);
                addTagViews((LinearLayout) view.findViewById(R.id.fullplayer_tags), ringtone, new View.OnClickListener() {
                    @Override
                    public void onClick(View tagView) {
                        PageItemForwardManager.openSearch(pageFragment.getActivity(), (String) tagView.getTag());
                    }
                });
                return view;
            case PageItemTypeSectionFullPlayerToolbar:
                view = inflater.inflate(R.layout.item_fullplayer_toolbar, parent, false);
                bindFullPlayerToolbar(pageFragment, view);
                return view;
            case PageItemTypeReport:
                view = inflater.inflate(R.layout.item_page_report, parent, false);
                bindReportForm(pageFragment.getActivity(), view, ringtone);
                return view;
            case PageItemTypeSectionNativeAds:
                // The ad SDK is asked for a native ad; nothing fills the row in, so it stays a titled row.
                AdsManager.getGDTNativeAd(parent.getContext());
                view = inflater.inflate(R.layout.item_page_title, parent, false);
                break;
            case PageItemTypeAboutUs:
                view = inflater.inflate(R.layout.item_page_about, parent, false);
                ((TextView) view.findViewById(R.id.page_item_title)).setText(
                        parent.getContext().getString(R.string.app_name) + " " + AWUtils.appVersion());
                return view;
            default:
                view = inflater.inflate(R.layout.item_page_title, parent, false);
                break;
        }
        ((TextView) view.findViewById(R.id.page_item_title)).setText(pageItem.getTitle());
        return view;
    }

    /**
     * One TextView (id ringtone_tag, its tag the word) per tag of the ringtone.
     */
    private static void addTagViews(LinearLayout tagsLayout, Ringtone ringtone, View.OnClickListener listener) {
        tagsLayout.removeAllViews();
        if (ringtone.getTags() == null) {
            return;
        }
        for (String word : ringtone.getTags()) {
            TextView tagView = (TextView) LayoutInflater.from(tagsLayout.getContext()).inflate(R.layout.item_ringtone_tag, tagsLayout, false);
            tagView.setText(word);
            tagView.setTag(word);
            if (listener != null) {
                tagView.setOnClickListener(listener);
            }
            tagsLayout.addView(tagView);
        }
    }

    /**
     * Previous / play-pause / next act on the toolbar's ringtone; the full player keeps the
     * state button and progress bar up to date.
     */
    private static void bindFullPlayerToolbar(BasePageFragment pageFragment, View view) {
        ImageButton stateButton = (ImageButton) view.findViewById(R.id.fullplayer_play);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fullplayer_progress);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
                switch (button.getId()) {
                    case R.id.fullplayer_previous:
                        toolbar.playPreviousRingtone();
                        break;
                    case R.id.fullplayer_next:
                        toolbar.playNextRingtone();
                        break;
                    default:
                        RingtonePlayerManager.getRingtonePlayerManager().play(toolbar.getRingtone(),
                                toolbar.superPageItem == null ? "" : toolbar.superPageItem.getPageItem().getName());
                        break;
                }
            }
        };
        view.findViewById(R.id.fullplayer_previous).setOnClickListener(listener);
        view.findViewById(R.id.fullplayer_next).setOnClickListener(listener);
        stateButton.setOnClickListener(listener);
        Fragment pagesFragment = pageFragment.getParentFragment();
        if (pagesFragment instanceof RingtoneFullPlayerPagesFragment) {
            ((RingtoneFullPlayerPagesFragment) pagesFragment).bindToolbarRow(stateButton, progressBar);
        }
    }

    /**
     * Sends the reason (indecent unless copyright is checked), text and e-mail about the ringtone,
     * then closes the report screen.
     */
    private static void bindReportForm(final Activity activity, final View view, final Ringtone ringtone) {
        view.findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                RadioGroup reasons = (RadioGroup) view.findViewById(R.id.report_reason);
                String reason = reasons.getCheckedRadioButtonId() == R.id.report_copyright
                        ? RingtoneReportService.COPYRIGHT : RingtoneReportService.INDECENT;
                String text = ((EditText) view.findViewById(R.id.report_text)).getText().toString();
                String email = ((EditText) view.findViewById(R.id.report_email)).getText().toString();
                new RingtoneReportService().reportRingtone(String.valueOf(ringtone.getFullname()), reason, text, email);
                Toast.makeText(activity, R.string.report_sent, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    /**
     * The share dialog's content: one cell per platform (ids ringtone_share_image_*), which the
     * dialog makes clickable as it does every view with an id in a ViewHolder.
     */
    public static class RingtoneShareViewHolder extends ViewHolder {
        public RingtoneShareViewHolder(View view) {
            super(view);
        }

        public void updateData(Ringtone ringtone) {
            ((TextView) getInflatedView().findViewById(R.id.ringtone_share_name)).setText(ringtone.getName());
        }
    }

    /**
     * The info dialog's content: the ringtone's details, a ringtone_tag view per tag and the
     * report button; the dialog makes every view with an id clickable when it is created, so
     * updateData comes before the dialog is built.
     */
    public static class RingtoneInfoViewHolder extends ViewHolder {
        public RingtoneInfoViewHolder(View view) {
            super(view);
        }

        public void updateData(Ringtone ringtone) {
            View view = getInflatedView();
            ((TextView) view.findViewById(R.id.ringtone_info_name)).setText(ringtone.getName());
            ((TextView) view.findViewById(R.id.ringtone_info_description)).setText(ringtone.getDescription());
            ((TextView) view.findViewById(R.id.ringtone_info_duration)).setText(
                    view.getContext().getString(R.string.ringtone_duration, ringtone.getDuration()));
            addTagViews((LinearLayout) view.findViewById(R.id.ringtone_info_tags), ringtone, null);
        }
    }
}
