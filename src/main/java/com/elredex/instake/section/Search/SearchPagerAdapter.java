package com.elredex.instake.section.Search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elredex.instake.R;
import com.elredex.instake.model.TagModel;
import com.elredex.instake.model.UserModel;

import java.util.List;

/**
 * Holds one Accounts and one Tags fragment, made here or, on a recreated screen, restored by the
 * fragment manager. getItem always returns these same instances.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private Accounts accounts;
    private Tags tags;

    public SearchPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        this.context = context;
        this.setupFragments();
    }

    private void setupFragments() {
        this.accounts = new Accounts();
        this.tags = new Tags();
    }

    /**
     * Each fragment ignores its list if it has not reached onCreate yet.
     */
    public void setUserModels(List<UserModel> userModels, List<TagModel> tagModels) {
        this.accounts.setUserModels(userModels);
        this.tags.setTagModels(tagModels);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) return this.accounts;
        return this.tags;
    }

    /**
     * A recreated screen gets back the fragments that the manager restored, not those from
     * getItem, so those are the ones that take the results.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            this.accounts = (Accounts) fragment;
        } else {
            this.tags = (Tags) fragment;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return this.context.getString(R.string.accounts);
        return this.context.getString(R.string.tags);
    }

    @Override
    public int getCount() {
        // Must match the two positions handled in getItem and getPageTitle.
        return 2;
    }
}
