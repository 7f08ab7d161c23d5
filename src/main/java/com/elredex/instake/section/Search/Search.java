/*
 * Search screen: each change to the query text shows a "searching" label and sends a request
 * through InsHTTPManager. The response listener applies a result only if its query still matches
 * the search box, ignoring case. It hides the label and, when there is no error, hands users and
 * tags to SearchPagerAdapter, which forwards them to the Accounts and Tags tabs. The query
 * listener is registered before loadingTextView and pagerAdapter are set, which works because it
 * only reads them when the user types after onCreate.
 */
package com.elredex.instake.section.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elredex.instake.R;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.SearchApi;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;

public class Search extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, Search.class);
        context.startActivity(intent);
    }

    private SearchView searchView;
    private TextView loadingTextView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private SearchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.setupSearchView();
        this.setupLoadingTextView();
        this.setupViewPager();
        this.setupTabLayout();
    }

    private void setupSearchView() {
        this.searchView = findViewById(R.id.search_search_view);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to SearchView's default handling, since
                // every keystroke already searches.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Search.this.loadingTextView.setVisibility(View.VISIBLE);
                // The label is the searching string followed by the query in quotes, so typing cat
                // shows that string then "cat".
                Search.this.loadingTextView.setText(String.format("%s\"%s\"", Search.this.getString(R.string.searching), s));
                // A request goes out on every change, including when the box is cleared to an
                // empty query.
                Search.this.searchAction(s);
                return false;
            }
        });
    }

    private void searchAction(final String query) {
        InsHTTPManager.getInstance().search(this, query, new CKHttpListener() {
            @Override
            public void run(CKRequest ckRequest) {
                SearchApi searchApi = (SearchApi) ckRequest;
                // Ignore responses for queries that are no longer in the search box
                if (Search.this.searchView.getQuery().toString().equalsIgnoreCase(searchApi.query)) {
                    // The label is hidden for a matching response whether or not it carries an
                    // error.
                    Search.this.loadingTextView.setVisibility(View.GONE);
                    // On error the tabs keep whatever results they showed before.
                    if (searchApi.error == null) {
                        Search.this.pagerAdapter.setUserModels(searchApi.userModels, searchApi.tagModels);
                    }
                }
            }
        });

    }

    private void setupLoadingTextView() {
        this.loadingTextView = findViewById(R.id.search_textview_loading);
    }

    private void setupViewPager() {
        this.pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
        this.viewPager = findViewById(R.id.search_view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    private void setupTabLayout() {
        this.tabLayout = findViewById(R.id.search_tab_layout);
        // Tab titles come from the pager adapter's getPageTitle, giving one tab per page.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
