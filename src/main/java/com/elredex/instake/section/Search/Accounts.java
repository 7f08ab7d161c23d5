/*
 * Fragment for the accounts tab of the search screen, which lists users in a vertical RecyclerView
 * through a UserAdapter. The adapter is created in onCreate and attached to the list in
 * onViewCreated. setUserModels only reaches it after onCreate, but results set before the view
 * exists still appear once the adapter is attached.
 */
package com.elredex.instake.section.Search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.UserModel;
import com.elredex.instake.section.Follow.UserAdapter;

import java.util.List;

public class Accounts extends Fragment {

    private UserAdapter userAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userAdapter = new UserAdapter(this.getActivity());
    }

    public void setUserModels(List<UserModel> userModels) {
        // A null list, or a call before onCreate has made the adapter, is ignored, and any earlier
        // results stay shown.
        if (userModels != null && this.userAdapter != null) {
            this.userAdapter.setUserModels(userModels);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupRecyclerView();
    }

    private void setupRecyclerView() {
        // getView is non-null here only because this runs from onViewCreated.
        this.recyclerView = this.getView().findViewById(R.id.accounts_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.userAdapter);
    }

}
