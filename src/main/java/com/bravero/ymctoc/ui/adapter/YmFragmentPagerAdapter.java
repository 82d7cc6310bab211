/*
 * Drives a pager whose pages are fragments kept inside the FragmentManager between visits. The
 * pager's update cycle collects all page changes into one transaction: instantiateItem and
 * destroyItem open it on first need and record adds, attaches or detaches, and finishUpdate
 * commits and runs it. setPrimaryItem tracks the one visible fragment and moves menu visibility
 * and the user-visible hint from the old page to the new one. No adapter state is saved or
 * restored.
 */
package com.bravero.ymctoc.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 与 FragmentPagerAdapter 类似的实现：离开的页面 detach，回来时按 tag 重新 attach，
 * 事务以 commitAllowingStateLoss 提交
 */
public abstract class YmFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * The open transaction shared by the instantiateItem and destroyItem calls of one update. It
     * is null when nothing is pending, and reset by finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * The fragment last passed to setPrimaryItem. Only this fragment has its menu and user-visible
     * hint turned on.
     */
    private Fragment currentPrimaryItem = null;

    public YmFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Called only when no fragment with this page's tag exists yet, so it must supply a new
     * fragment for the position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // The tag uses the item id, not the position, so overriding getItemId keeps tags matched
        // to the right fragments when positions move.
        long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            Log.v("YmFragmentPagerAdapter", "Attaching item #" + itemId + ": f=" + fragment);
            // Reattaching the fragment found by tag reuses that instance instead of asking getItem
            // for a new one.
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Log.v("YmFragmentPagerAdapter", "Adding item #" + itemId + ": f=" + fragment);
            currentTransaction.add(container.getId(),
                    fragment,
                    makeFragmentName(container.getId(), itemId));
        }

        // New or reattached pages start with menu and user-visible hint off until setPrimaryItem
        // selects them.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Log.v("YmFragmentPagerAdapter", "Detaching item #" + getItemId(position) + ": f=" + object
                + " v=" + ((Fragment) object).getView());
        // Detach keeps the fragment registered in the manager, so instantiateItem can find it by
        // tag later.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Example: moving from page A to page B turns A's menu and hint off and B's on. A repeated
        // call with B changes nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit proceed even after the host has saved its
            // state. executePendingTransactions then applies the recorded operations at once
            // instead of on a later pass.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object fragment) {
        // A page view belongs to a fragment when it is that fragment's root view.
        return ((Fragment) fragment).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so the pager receives no adapter state to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        // Example: container id 5 and item id 2 give the tag "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
