package com.liquid.box.fragment;

import androidx.fragment.app.Fragment;

/**
 * A home tab. isFirstEnter stays true until the page's first onResume, which does then what a
 * later visibility change does.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isFirstEnter = true;

    public abstract String getPageId();

    /**
     * Pages that style the status bar override this.
     */
    public void initImmersionBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter = false;
    }
}
