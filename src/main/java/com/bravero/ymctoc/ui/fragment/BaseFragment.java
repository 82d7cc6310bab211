package com.bravero.ymctoc.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. ResponseCallbackBR accepts one as the holder of a request and
 * takes its context from it.
 */
public class BaseFragment extends Fragment {
}
