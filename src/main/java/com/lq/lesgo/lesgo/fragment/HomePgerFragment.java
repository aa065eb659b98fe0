/*
 * Supplies the home tab's content by returning the view built by the static
 * HomePageActivity.getView, which takes the hosting activity first and the context second. The
 * inflater, container and saved state go unused.
 */
package com.lq.lesgo.lesgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lq.lesgo.homepagelibrary.HomePageActivity;

/**
 * 说明：首页的页面
 */

public class HomePgerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  HomePageActivity.getView(getActivity(),getContext());
        return view;
    }


}
