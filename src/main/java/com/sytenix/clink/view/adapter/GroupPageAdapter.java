/*
 * Pager adapter whose titles come from the names in groupInfos, which must be set before titles
 * are asked for; destroyItem does nothing, so pages leaving the screen are not removed.
 */
package com.sytenix.clink.view.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.sytenix.clink.model.GroupInfo;

import java.util.ArrayList;

public class GroupPageAdapter extends PageAdapter {

    private ArrayList<GroupInfo> groupInfos;

    public GroupPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGroupInfos(ArrayList<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public ArrayList<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groupInfos.get(position).getName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
