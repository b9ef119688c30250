/*
 * Prints, in order, the action bar title, each title-strip label and the first pager page's two
 * labels, all read from views that exist only after the launch at the start has created the pager
 * and its first fragment.
 */
package com.taldatia.almasurat;

import android.support.v4.view.PagerTitleStrip;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches MainActivity and prints what the
 * screen shows. Run with the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Host.launch(MainActivity.class).get();
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title_strip);
        StringBuilder titles = new StringBuilder();
        // Every strip child is cast to TextView, so a child of any other view type would throw
        // ClassCastException.
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(" [").append(((TextView) strip.getChildAt(i)).getText()).append(']');
        }
        System.out.println("Title strip:" + titles);
        // Takes the first fragment the manager holds as page one; with no fragment added yet,
        // get(0) throws IndexOutOfBoundsException.
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        System.out.println("Page 1 of " + activity.getPager().getAdapter().getCount() + ": "
                + activity.getPager().getAdapter().getPageTitle(0));
        System.out.println("  Latin: " + ((TextView) page.findViewById(R.id.section_label)).getText());
        System.out.println("  Meaning: " + ((TextView) page.findViewById(R.id.section_label2)).getText());
    }
}
