/*
 * Supplies the discover tab's content by handing view construction to the static
 * Discover_Main.getView, passing the context first and the hosting activity second. The inflater,
 * container and saved state go unused.
 */
package com.lq.lesgo.lesgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lq.lesgo.discoverlibrary.activity.Discover_Main;

/**
 * 发现页面的Fragment
 */

public class DiscoverFragment  extends Fragment{


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = Discover_Main.getView(getContext(),getActivity());

        return  view;
    }
}
