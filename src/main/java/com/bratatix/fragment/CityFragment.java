/*
 * Shows one header row built from the city saved in MemberUserUtils. The row is rebuilt by
 * initData on each onCreateView, and the ListItemFragment base reads the rows through getItems.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.CityTopItem;

import java.util.ArrayList;

/**
 * The city page (城市) of TopicMainFragment: a header row with the city stored for the user.
 */
public class CityFragment extends ListItemFragment {
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initWidget();
        initData();
        return view;
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        // The list field outlives the view, so clearing first keeps a single row when the view is
        // created again.
        mItemList.clear();
        // The row gets "" when no city is stored.
        mItemList.add(new CityTopItem(MemberUserUtils.getCityInfor(getActivity())));
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    public void onClick(View v) {
    }
}
