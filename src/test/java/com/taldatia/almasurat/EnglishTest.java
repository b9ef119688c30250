/*
 * Tests the language switch kept in the "lang" preference: a stored "en" sends MainActivity to
 * EnglishActivity, which shows English page texts, menu titles and settings, and changing "lang"
 * while either activity is paused sends it to the other one.
 */
package com.taldatia.almasurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnglishTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void withEnglishStoredTheLaunchOpensTheEnglishPagesMenuAndSettings() {
        prefs.edit().putString("lang", "en").commit();
        MainActivity main = Host.launch(MainActivity.class).get();
        // Robolectric only records the started intent and does not run it, so EnglishActivity is
        // launched separately below.
        Intent english = shadowOf(main).getNextStartedActivity();
        assertEquals(EnglishActivity.class.getName(), english.getComponent().getClassName());
        assertTrue((english.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());

        EnglishActivity activity = Host.launch(EnglishActivity.class).get();
        assertEquals("BASMALLAH", activity.getPager().getAdapter().getPageTitle(0));
        // The first fragment is page 0; section_label2 holds its meaning.
        TextView meaning = (TextView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.section_label2);
        assertEquals("In the name of Allah, the Most Gracious, the Most Merciful.", meaning.getText().toString());
        assertEquals("Show/Hide Controller", activity.show.getTitle());

        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("isEnglish", false));
        // Built from the captured intent so that its isEnglish extra reaches the screen; the idle
        // lets the preference fragment be attached before it is looked up.
        AppPref screen = Robolectric.buildActivity(AppPref.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Autoplay", fragment.findPreference("autoplay").getTitle());
    }

    /**
     * Pauses the activity first, as when the settings screen covers it, then stores the language;
     * the start of the other activity and the finish must follow from the change alone, with no
     * further call.
     */
    private static void chooseLanguageWhileAway(ActivityController<? extends Activity> launched, String lang,
            Class<? extends Activity> expected) {
        launched.pause();
        PreferenceManager.getDefaultSharedPreferences(launched.get()).edit().putString("lang", lang).commit();
        assertEquals(expected.getName(), shadowOf(launched.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launched.get().isFinishing());
    }

    @Test
    public void choosingALanguageInTheSettingsSwitchesActivitiesEachWay() {
        // Both directions: "en" leaves MainActivity for EnglishActivity, and "in" leaves
        // EnglishActivity for MainActivity.
        chooseLanguageWhileAway(Host.launch(MainActivity.class), "en", EnglishActivity.class);
        chooseLanguageWhileAway(Host.launch(EnglishActivity.class), "in", MainActivity.class);
    }
}
