/*
 * Fragment that only inflates the publish layout and shows it; its onCreate and onViewCreated do
 * nothing beyond calling the base class, so it has no state, listeners or data loading of its own.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravero.lc.R;

/**
 * 发布
 */
public class PublishFragment extends BaseFragment {

    // region Init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    // endregion
}
