package com.elredex.instake;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void launchShowsHomeWithTabBar() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        View tabbar = main.findViewById(R.id.main_tabbar);
        assertTrue(tabbar.findViewById(R.id.tabbar_home).findViewById(R.id.tabbar_item_imageview).isSelected());
        assertTrue(main.findViewById(R.id.home_recyclerView) instanceof RecyclerView);
        assertNotNull(main.findViewById(R.id.home_button_download));
    }
}
