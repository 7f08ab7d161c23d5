/*
 * Robolectric tests of the Follow screen against SiteServer's data. Each test logs in a user,
 * opens Follow through its start method for a user id and a follower or following flag, then waits
 * for the list to fill. The tests check paging and row content, and that a row opens the Profile
 * screen with that account's username.
 */
package com.elredex.instake.section.Follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.utility.Utility;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // A logged-in user is set before any screen opens, since the follow lists are requested
        // for a logged-in user.
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
    }

    private Follow open(String userId, boolean isFollower) {
        // Main is only created, not set up; it serves as the context that Follow.start launches
        // from.
        Main main = Robolectric.buildActivity(Main.class).get();
        Follow.start(main, userId, isFollower);
        // getNextStartedActivity returns the intent Follow.start produced, and building Follow
        // from it is what delivers its extras to the new activity.
        return Robolectric.buildActivity(Follow.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void followersComeInPagesOf24AndARowOpensThatProfile() {
        Follow follow = open("1001", true);
        RecyclerView list = follow.findViewById(R.id.follow_recycler_view);
        SmartRefreshLayout refreshLayout = follow.findViewById(R.id.follow_refresh_layout);
        // The first page holds 24 rows. The wait also requires the refresh state to be back to
        // None, so that autoLoadMore is not called while the first load is still going on.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 24 && refreshLayout.getState() == RefreshState.None);
        refreshLayout.autoLoadMore();
        // 31 is the first page of 24 plus a second page of 7, the rest of this user's followers on
        // the server.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 31);

        Host.layout(list);
        // Row 0 shows "demo" and row 1 is "fan1", so the rows follow the order the server sends.
        assertEquals("demo", ((TextView) list.getChildAt(0).findViewById(R.id.user_textview_username)).getText().toString());
        list.getChildAt(1).performClick();
        Intent profile = shadowOf(follow).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("fan1", profile.getStringExtra("username"));
    }

    @Test
    public void followingsListTheAccountsTheUserFollows() {
        Follow follow = open("1000", false);
        RecyclerView list = follow.findViewById(R.id.follow_recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Host.layout(list);
        assertEquals("alice", ((TextView) list.getChildAt(0).findViewById(R.id.user_textview_username)).getText().toString());
    }
}
