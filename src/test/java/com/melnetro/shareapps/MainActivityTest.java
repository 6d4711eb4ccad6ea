package com.melnetro.shareapps;

import static com.melnetro.shareapps.TestSupport.*;
import static org.junit.Assert.*;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetro.fragment.AppsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarDrawerAndInstalledApps() {
        MainActivity activity = startMain();
        assertEquals("Installed apps", activity.getSupportActionBar().getTitle().toString());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(8388611));
        List<String> rows = rows(AppsListFragment.recyclerView);
        System.out.println(rows);
        assertTrue(rows.get(0).startsWith("Apps and APK Files|Third-party app|com.melnetro.shareapps|1.0|"));
    }
}
