/*
 * Supplies the "my" tab's content from the static MyActivity.getView. When the fragment is
 * destroyed, it unregisters the receiver that MyActivity exposes in the static field
 * iconBroadCastReceiver. The fragment keeps no state of its own.
 */
package com.lq.lesgo.lesgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lq.lesgo.mylibrary.Activity.MyActivity;

/**
 * 我的页面的fragment
 */

public class MyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * 调用我的页面获取应用显示的方法
         */
        View view = MyActivity.getView(getContext(),getActivity());

        return  view;
    }

    //注销我的页面注册的广播接收者
    @Override
    public void onDestroy() {

        // A null field means no receiver is stored, so the unregister call is skipped.
        if( MyActivity.iconBroadCastReceiver!=null){

            getActivity().unregisterReceiver(MyActivity.iconBroadCastReceiver);
        }
        super.onDestroy();

    }
}
