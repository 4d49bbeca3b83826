package org.galdalin.ringtonesen.view.fragment;

/**
 * The pages of ForwardPagesActivity, which sets them before the fragment's activity is created.
 */
public class ForwardPagesFragment extends BasePagesFragment {
}
