/*
 * Fetches a user's profile by username from the profile page's JSON form and maps graphql.user
 * into a UserModel with Gson. It extends InsApi directly, so no status field is checked first.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.UserModel;
import com.elredex.tools.network.CKHttpListener;

import org.json.JSONObject;

public class UserInfoApi extends InsApi {
    private String username;

    public UserModel userModel;

    public UserInfoApi(Context context, String username, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.username = username;
    }

    @Override
    public String apiUrl() {
        // For username alice the path is "alice/?__a=1", appended to the base URL.
        return String.format("%s/?__a=1", this.username);
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        // With no parsed body userModel stays null rather than throwing.
        if(responsJson != null) {
            JSONObject graphQLObject = responsJson.getJSONObject("graphql");
            String userJSONString = graphQLObject.getString("user");
            Gson gson = new Gson();
            userModel = gson.fromJson(userJSONString, UserModel.class);
        }
    }
}
