/*
 * Backs the follow list with UserModel rows. It replaces the whole list on refresh and appends
 * pages on load-more, notifying only the inserted range.
 */
package com.elredex.instake.section.Follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.UserModel;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

    private Context context;

    /**
     * Holds the caller's own list, not a copy, so addUserModels appends into the list that was
     * passed to setUserModels.
     */
    private List<UserModel> userModels;

    public UserAdapter(Context context) {
        this.context = context;
    }

    public void setUserModels(List<UserModel> userModels) {
        // A null argument is ignored and leaves the current rows in place.
        if (userModels != null) {
            this.userModels = userModels;
            this.notifyDataSetChanged();
        }
    }

    public void addUserModels(List<UserModel> userModels) {
        if (userModels != null) {
            // The position is taken before addAll; for example, 12 rows plus a page of 8 notifies
            // positions 12 through 19.
            int insertPosition = this.getItemCount();

            // Expects setUserModels to have stored a list first.
            this.userModels.addAll(userModels);
            this.notifyItemRangeInserted(insertPosition, userModels.size());
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_user, parent, false);

        return new UserViewHolder(this.context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserModel userModel = this.userModels.get(position);
        holder.setUserModel(userModel);
    }


    @Override
    public int getItemCount() {
        // Before the first setUserModels the list is null, and this counts as zero rows.
        if (this.userModels == null) {
            return 0;
        } else {
            return this.userModels.size();
        }
    }

}
