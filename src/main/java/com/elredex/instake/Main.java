/*
 * Main screen activity. onCreate asks for storage permissions, then starts Utility, InsService,
 * the tab fragments, the tab bar and the ads, and may show a rating prompt. The tab bar switches
 * between the Home and Ins fragments by hiding one and showing or adding the other, so both keep
 * their views while hidden. If the user refuses storage access, the activity closes. Umeng's
 * MobclickAgent is told about each resume and pause.
 */
package com.elredex.instake;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.section.Home.Home;
import com.elredex.instake.section.Ins.Ins;
import com.elredex.instake.section.Views.TabbarHolder;
import com.elredex.instake.section.Views.TabbarListener;
import com.elredex.instake.service.InsService;
import com.elredex.instake.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class Main extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final int CODE_REQUEST = 1;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index in fragments of the fragment now visible. It starts at 0, the Home tab, which matches
     * what setupFragments() shows.
     */
    private int currentIndex = 0;
    private TabbarHolder tabbarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermissions();
        Utility.getInstance().start(this);
        InsService.start(this);
        setupFragments();
        setupTabbar();
        AdsManager.getInstance().start(this);
        setupRatingDialog();
    }

    private void setupRatingDialog() {
        // The listener runs for any star value the user picks. Utility.rating is not given that
        // value.
        if (Utility.getInstance().needShowRating(this)) {
            RatingDialog ratingDialog = new RatingDialog.Builder(this)
                    .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                        @Override
                        public void onRatingSelected(float rating, boolean thanksFeedback) {
                            Utility.getInstance().rating(Main.this);
                        }
                    }).build();
            ratingDialog.show();
        }
    }

    private void requestPermissions() {
        Utility.getInstance().createSaveDir();
        // If either permission is missing, both are requested in one prompt.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and it stands for both permissions because they were
        // asked for together. An empty result, as after a cancelled prompt, changes nothing.
        if (requestCode == CODE_REQUEST && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utility.getInstance().createSaveDir();
            } else {
                finish();
            }
        }
    }

    private void setupFragments() {
        // List order fixes the tab indexes. Only Home is attached at startup; Ins is attached on
        // its first selection. A recreated activity takes the fragments that the manager restored,
        // and shows Home, as the tab bar starts on it.
        fragments.add(new Home());
        fragments.add(new Ins());
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof Home) {
                fragments.set(0, restored);
            } else if (restored instanceof Ins) {
                fragments.set(1, restored);
                getSupportFragmentManager().beginTransaction().hide(restored).commit();
            }
        }
        if (fragments.get(0).isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragments.get(0)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, fragments.get(0)).commit();
        }
    }

    private void switchFragment(int index) {
        // Selecting the tab that is already visible does nothing.
        if (currentIndex != index) {
            Fragment current = fragments.get(currentIndex);
            Fragment next = fragments.get(index);
            // A fragment that is already attached is only shown again, while a tab's first visit
            // adds its fragment. Home is given a show() call when it comes back, because hiding
            // and showing a fragment do not resume it.
            if (next.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(current).show(next).commit();
                if (index == 0) {
                    ((Home) next).show();
                }
            } else {
                // Added to main_frame_layout, the same container Home was placed in.
                getSupportFragmentManager().beginTransaction().hide(current).add(R.id.main_frame_layout, next).commit();
            }
            currentIndex = index;
        }
    }

    private void setupTabbar() {
        tabbarHolder = new TabbarHolder(this, findViewById(R.id.main_tabbar), new TabbarListener() {
            @Override
            public void selected(int index) {
                // The index goes straight into fragments, so the tab bar must report only 0 or 1.
                switchFragment(index);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below, so Umeng sees each period the activity
        // is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
