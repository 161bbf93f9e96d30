/*
 * Shows tabbed follow pages from FollowPageAdapter when a USER_TOKEN is stored, and otherwise a
 * prompt whose button opens LoginActivity. The choice is made in onStart rather than onCreateView.
 * Returning from LoginActivity after signing in therefore swaps the prompt for the tabs without
 * rebuilding the view.
 */
package xyz.valvovio.mix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.ui.adapter.FollowPageAdapter;

public class FollowFragment extends Fragment {
    private View root;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ViewGroup viewNotLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_follow, container, false);

        mViewPager = root.findViewById(R.id.viewpager_follow);
        mTabLayout = root.findViewById(R.id.tablayout_follow);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mViewPager.setAdapter(new FollowPageAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        viewNotLogin = root.findViewById(R.id.layout_follow_not_login);
        // The login button belongs to the not-logged-in layout, so it is looked up there.
        Button button = viewNotLogin.findViewById(R.id.button_user_login);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any non-null token counts as signed in, and the prompt and the tabs are always given
        // opposite visibilities.
        if (PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null) != null) {
            viewNotLogin.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            viewNotLogin.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        }
    }
}
