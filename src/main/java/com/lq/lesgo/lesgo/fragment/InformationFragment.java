/*
 * Supplies the message board tab's content from the static InformationActivity.getView, called
 * with the hosting activity and then the context. Nothing from the inflater, container or saved
 * state is used.
 */
package com.lq.lesgo.lesgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.ui.InformationActivity;

/**
 *
 * 留言板 的页面的fragment
 */

public class InformationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = InformationActivity.getView(getActivity(),getContext());
        return view;
    }
}
