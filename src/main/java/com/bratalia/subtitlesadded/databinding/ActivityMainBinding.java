package com.bratalia.subtitlesadded.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratalia.subtitlesadded.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.misilerj.mslapp.R;

/** Binding of layout activity_main. */
public class ActivityMainBinding extends BaseBinding {
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final RecyclerView draftRecycler;
    public final RecyclerView worksRecycler;
    public final LinearLayout permissionLayout;
    public final TextView permissionButton;
    public final TextView add;
    public final TextView settings;
    public final TextView countText;
    private MainActivity.MenuActions mActions;
    private Integer mCount;

    private ActivityMainBinding(View root) {
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        draftRecycler = root.findViewById(R.id.draft_recycler);
        worksRecycler = root.findViewById(R.id.works_recycler);
        permissionLayout = root.findViewById(R.id.permission_layout);
        permissionButton = root.findViewById(R.id.permission_button);
        add = root.findViewById(R.id.add);
        settings = root.findViewById(R.id.settings);
        countText = root.findViewById(R.id.count_text);
    }

    public static ActivityMainBinding bind(View root) {
        return new ActivityMainBinding(root);
    }

    public MainActivity.MenuActions getActions() {
        return mActions;
    }

    public void setActions(MainActivity.MenuActions actions) {
        mActions = actions;
        add.setOnClickListener(actions::onAddClick);
        settings.setOnClickListener(actions::onSettingsClick);
        permissionButton.setOnClickListener(actions::requestPermissions);
    }

    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer count) {
        mCount = count;
        countText.setText(countText.getResources().getString(R.string.count_format, count));
    }
}
