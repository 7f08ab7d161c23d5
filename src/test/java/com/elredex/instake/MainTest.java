/*
 * Robolectric tests of the Main activity. They cover the startup effects (an analytics log line,
 * the Home tab selected, the storage permission request, the save folder and both native ads), and
 * tab switching that hides and shows one Home and one Ins fragment rather than replacing them.
 * They also check that those fragments are reused after the activity is recreated, and the rating
 * prompt schedule kept by Utility. Each test starts from Host.reset, so singleton state, the open
 * count among it, begins fresh.
 */
package com.elredex.instake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.section.Home.Home;
import com.elredex.instake.section.Ins.Ins;
import com.elredex.instake.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private Main launch() {
        // setup() runs the activity through create, start and resume.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Ads finish loading after setup returns, so launch blocks until the home native ad
        // exists. Without an ad the test fails through waitFor after ten seconds.
        Host.waitFor(() -> AdsManager.getInstance().getHomeNativeAd() != null);
        return main;
    }

    @Test
    public void startShowsHomeAsksStorageMakesFolderAndLoadsAds() {
        Main main = launch();

        assertTrue(ShadowLog.getLogsForTag("Umeng").stream().anyMatch(log -> log.msg.startsWith("init")));
        View tabbar = main.findViewById(R.id.main_tabbar);
        assertTrue(tabbar.findViewById(R.id.tabbar_home).findViewById(R.id.tabbar_item_imageview).isSelected());
        assertTrue(main.findViewById(R.id.home_recyclerView) instanceof RecyclerView);
        // Only the first permission of the last request is checked, so a request that lists others
        // after WRITE_EXTERNAL_STORAGE still passes.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(new File(Utility.getInstance().getSaveDir()).isDirectory());
        // The post ad is expected to be ready by the time the home ad is, since launch waited only
        // for the home ad.
        assertNotNull(AdsManager.getInstance().getPostNativeAd());
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        Main main = launch();
        View tabbar = main.findViewById(R.id.main_tabbar);
        // Home is the fragment in the container right after launch; the same reference is checked
        // again after switching back.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);

        tabbar.findViewById(R.id.tabbar_ins).performClick();
        // Fragment transactions are committed asynchronously, so pending ones are run before the
        // fragment list is inspected.
        main.getSupportFragmentManager().executePendingTransactions();
        // Index 1 relies on Ins being added after Home.
        Fragment ins = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(ins instanceof Ins);
        assertTrue(home.isHidden());
        assertTrue(tabbar.findViewById(R.id.tabbar_ins).findViewById(R.id.tabbar_item_imageview).isSelected());

        tabbar.findViewById(R.id.tabbar_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home instanceof Home);
        assertFalse(home.isHidden());
        assertTrue(ins.isHidden());
        // Switching back shows the existing Home rather than adding a new fragment, so there are
        // still exactly two.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedMainKeepsOneOfEachTabAndShowsHome() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        controller.get().findViewById(R.id.tabbar_ins).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Recreation restores the fragments from saved state, so the test checks that Main does
        // not add duplicate Home or Ins fragments on top of the restored ones.
        controller.recreate();
        Main main = controller.get();
        main.getSupportFragmentManager().executePendingTransactions();

        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        List<Fragment> homes = fragments.stream().filter(Home.class::isInstance).collect(Collectors.toList());
        List<Fragment> ins = fragments.stream().filter(Ins.class::isInstance).collect(Collectors.toList());
        assertEquals(1, homes.size());
        assertEquals(1, ins.size());
        // After recreation Home is shown even though Ins was the selected tab before it.
        assertFalse(homes.get(0).isHidden());
        assertTrue(ins.get(0).isHidden());
        // The restored Ins fragment is the one shown on the next switch, which proves the tab bar
        // is wired to the restored instances.
        main.findViewById(R.id.tabbar_ins).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(homes.get(0).isHidden());
        assertFalse(ins.get(0).isHidden());
    }

    @Test
    public void ratingPromptShowsOnThirdOpenThenEverySixthUntilRated() {
        Context context = RuntimeEnvironment.getApplication();
        for (int open = 1; open <= 15; open++) {
            // Each call counts one open. The prompt is due at open 3 and then every sixth open
            // after it: 3, 9 and 15 return true, and the other twelve calls return false.
            assertEquals("open " + open, open == 3 || open == 9 || open == 15, Utility.getInstance().needShowRating(context));
        }
        // Once the user has rated, no later open returns true.
        Utility.getInstance().rating(context);
        for (int open = 16; open <= 21; open++) {
            assertFalse(Utility.getInstance().needShowRating(context));
        }
    }

    @Test
    public void thirdLaunchShowsTheRatingDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // These two calls count opens 1 and 2, so the launch that follows is the third and shows
        // the dialog.
        Utility.getInstance().needShowRating(context);
        Utility.getInstance().needShowRating(context);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());

        RatingBar ratingBar = findRatingBar(dialog.getWindow().getDecorView());
        ((RatingDialog) dialog).onRatingChanged(ratingBar, 4, true);
        for (int open = 4; open <= 15; open++) {
            assertFalse(Utility.getInstance().needShowRating(context));
        }
    }

    /**
     * Depth-first search that returns the first RatingBar under the view, or null when there is
     * none.
     */
    private static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = findRatingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
