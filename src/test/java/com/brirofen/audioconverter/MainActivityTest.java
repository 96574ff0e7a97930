/*
 * Checks MainActivity after start: the toolbar, drawer and navigation view exist, and the pager's
 * ViewPagerAdapter holds the convert, merge and cut pages at positions 0, 1 and 2. The three-item
 * bottom bar drives the pager.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreePagesAndTheBottomBarMovesThePager() {
        MainActivity activity = TestSupport.start();

        assertNotNull(activity.findViewById(R.id.toolbar));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.nav_view) instanceof NavigationView);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter() instanceof ViewPagerAdapter);
        // getItem returns pages in the order they were added, so these positions fix that order.
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getItem(0) instanceof FragmentConvert);
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getItem(1) instanceof FragmentMerge);
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getItem(2) instanceof FragmentCut);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        // Each selection sets the pager to that page's index. Going from cut (2) to merge (1)
        // shows that it moves backwards as well as forwards.
        navigation.setSelectedItemId(R.id.navigation_cut);
        assertEquals(2, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.navigation_merge);
        assertEquals(1, pager.getCurrentItem());
    }
}
