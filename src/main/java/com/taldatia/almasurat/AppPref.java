/*
 * Shows the settings screen from one of two preference XML files, picked by the boolean
 * "isEnglish" extra. Before Honeycomb the preferences load straight into the activity. Otherwise
 * the flag is passed in arguments to AppPrefFragment, which fills the whole content view.
 */
package com.taldatia.almasurat;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

public class AppPref extends PreferenceActivity {
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate (savedInstanceState);

		// The launching intent must carry an extras bundle. If the bundle lacks the key,
		// getBoolean returns false and the non-English file loads.
		Bundle extras = getIntent ().getExtras();
		boolean isEnglish = extras.getBoolean ("isEnglish");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

			if(isEnglish) {
				addPreferencesFromResource(R.xml.setting_en);
			} else{
				addPreferencesFromResource(R.xml.setting);
			}

		}else{
			// The flag goes into fragment arguments, which the framework restores when it
			// recreates the fragment.
			Bundle b = new Bundle ();
			b.putBoolean ("isEnglish", isEnglish);

			AppPrefFragment ap = new AppPrefFragment ();
			ap.setArguments(b);
			getFragmentManager().beginTransaction().replace(android.R.id.content, ap).commit();

		}

	}

	public static class AppPrefFragment extends PreferenceFragment {
		@Override
		public void onCreate (Bundle savedInstanceState) {
			super.onCreate (savedInstanceState);
			// This relies on setArguments having been called, as the activity does before
			// committing.
			boolean isEnglish = getArguments().getBoolean ("isEnglish");

			if(isEnglish) {
				addPreferencesFromResource(R.xml.setting_en);
			} else{
				addPreferencesFromResource(R.xml.setting);
			}

		}
	}
}
