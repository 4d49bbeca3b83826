package org.galdalin.ringtonesen.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.view.fragment.BasePageFragment;
import org.galdalin.ringtonesen.view.fragment.RingtonesLoadMorePageFragment;

/**
 * Draws a ringtone row: play state, name and description, a progress bar while it is the current
 * ringtone, and room for the player toolbar.
 */
public class PageStyleRingtoneViewHolder {

    /**
     * A new row for the item; the current ringtone's row shows its state and takes the toolbar.
     */
    public static View getView(BasePageFragment pageFragment, SuperPageItem superPageItem, int position, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_ringtone, parent, false);
        RingtoneViewHolder holder = new RingtoneViewHolder(view, pageFragment);
        view.setTag(holder);
        Ringtone ringtone = superPageItem.getRingtone();
        ((TextView) view.findViewById(R.id.ringtone_row_name)).setText(ringtone.getName());
        ((TextView) view.findViewById(R.id.ringtone_row_description)).setText(ringtone.getDescription());

        RingtonePlayerManager playerManager = RingtonePlayerManager.getRingtonePlayerManager();
        RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
        if (toolbar.superPageItem != null && ringtone.getUrl() != null && ringtone.getUrl().equals(playerManager.getCurrentUrl())
                && toolbar.isCurrentPlayList(superPageItem, false)) {
            holder.getStateImageView().setImageResource(playerManager.isPlaying() ? R.drawable.icon_pause : R.drawable.icon_play);
            holder.getProgressView().setVisibility(View.VISIBLE);
            toolbar.showInViewHolder(superPageItem, holder, position, false, false);
        }
        return view;
    }

    /**
     * The views of one ringtone row that the player toolbar drives.
     */
    public static class RingtoneViewHolder {
        private RelativeLayout contentView;
        private ImageView stateImageView;
        private ProgressBar progressView;
        private View toolbarView;
        private BasePageFragment pageFragment;

        public RingtoneViewHolder(View view, BasePageFragment pageFragment) {
            this.contentView = (RelativeLayout) view.findViewById(R.id.ringtone_row_content);
            this.stateImageView = (ImageView) view.findViewById(R.id.ringtone_row_state);
            this.progressView = (ProgressBar) view.findViewById(R.id.ringtone_row_progress);
            this.pageFragment = pageFragment;
        }

        public void removeToolbarView() {
            if (this.toolbarView != null) {
                this.contentView.removeView(this.toolbarView);
                this.toolbarView = null;
            }
        }

        /**
         * The list the row belongs to; null for a ringtone row of a mixed page.
         */
        public RingtonesLoadMorePageFragment getCurrentPlayerLoadMorePage() {
            return this.pageFragment instanceof RingtonesLoadMorePageFragment ? (RingtonesLoadMorePageFragment) this.pageFragment : null;
        }

        public ImageView getStateImageView() {
            return this.stateImageView;
        }

        /**
         * Progress in thousandths (max 1000).
         */
        public ProgressBar getProgressView() {
            return this.progressView;
        }

        /**
         * Where the toolbar starts: right of the play state icon, which stays visible. The icon
         * sits at the row's left edge, so its layout width is that edge, before layout too.
         */
        public int getToolbarX() {
            return this.stateImageView.getLayoutParams().width;
        }

        public void addToolbarView(View view) {
            this.contentView.addView(view);
            this.toolbarView = view;
        }

        public RelativeLayout getContentView() {
            return this.contentView;
        }
    }
}
