/*
 * Checks the first screen after launch: 29 pages, page 0's title, transliteration, meaning and
 * Arabic background, and that dragging left settles on page 1 and updates getOriPos.
 */
package com.taldatia.almasurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheFirstOfTwentyNinePagesAndSwipingTurnsIt() {
        MainActivity activity = Host.launch(MainActivity.class).get();
        assertEquals(29, activity.getPager().getAdapter().getCount());
        PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title_strip);
        // Child 1 of a PagerTitleStrip is the current page's title, between the previous and next
        // ones.
        assertEquals("BASMALLAH", ((TextView) strip.getChildAt(1)).getText().toString());
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(0, ((MainActivity.PlaceholderFragment) activity.getSupportFragmentManager().getFragments().get(0)).pos);
        assertEquals("Bismillahir rahmanir rahim", ((TextView) page.findViewById(R.id.section_label)).getText().toString());
        assertEquals("Dengan nama Allah Yang Maha Pengasih lagi Maha Penyayang.",
                ((TextView) page.findViewById(R.id.section_label2)).getText().toString());
        assertNotNull(page.findViewById(R.id.arabic).getBackground());

        ViewPager pager = activity.getPager();
        pager.beginFakeDrag();
        // Moving the content left by half the pager's width heads for the next page; the idle lets
        // the settling finish before the checks.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // getOriPos must follow the pager's new position.
        assertEquals(1, activity.getOriPos());
    }
}
