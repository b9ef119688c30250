/*
 * Shows a 29-page pager of texts with images and plays the matching audio track through
 * MusicService, which it starts, binds and controls. Each selected page is stored in oripos, and
 * unless sound is muted or already playing, it triggers playSound for that page. A MusicController
 * anchored to the bottom view reads playback state from this activity's MediaPlayerControl
 * methods, and each of those forwards to mServ. Two local broadcasts connect the service back to
 * this screen: one shows the controller when a track is prepared, and one advances the pager when
 * autoplay is on. Preferences set the mute and autoplay flags and two daily repeating alarms, and
 * a listener that is registered only while the activity is paused reacts to changes in them.
 */
package com.taldatia.almasurat;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends ActionBarActivity implements MediaController.MediaPlayerControl,
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections, based on
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * The 29-page pager; each page change it reports is recorded in oripos, and the controller's
	 * next and previous buttons move it.
	 */
	ViewPager mViewPager;
	/**
	 * Anchor view for the controller; it is hidden together with the controller whenever sound is
	 * muted or stopped.
	 */
	View viewBottom;
	
	/** 
	 * State for the background music service
	 */
	private boolean mIsBound = false;
	/**
	 * Null until onServiceConnected delivers the binder, and reset to null on disconnect, exit and
	 * destroy, so every playback path checks it before use.
	 */
	private MusicService mServ=null;
	/**
	 * Track index recorded by setSound; page changes, the controller buttons and completion
	 * broadcasts all write it.
	 */
	public int soundIndex = 0;
	/**
	 * Index of the page last selected, written by the page listener through setOriPos.
	 */
	public int oripos = 0;
	/**
	 * Stays null until MusicService is first started; several paths start and bind the service
	 * only while it is still null.
	 */
	private Intent playIntent;
	SharedPreferences prefs;
	public int length;
	/**
	 * paused is set in onPause and read in onResume; playbackPaused is set by pause() and cleared
	 * when playSound starts a track.
	 */
	private boolean paused=false, playbackPaused=false;
	private MusicController controller;
	/**
	 * Mirrors the preferences "autoplay", "mute", "morning_notif" and "afternoon_notif"; the set
	 * methods refresh them, and the defaults are true, false, true and true.
	 */
	private boolean isAuto=true;
	private boolean isMute=false;
	private boolean notifPagi=true;
	private boolean notifSore=true;
	AlarmManager am;
	/**
	 * Created in onCreate and registered only between onPause and onResume.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener listener;
	/**
	 * Built by createAlarm; it must run before any of the alarm set or cancel methods.
	 */
	private PendingIntent pendingIntentPagi, pendingIntentSore;
	/**
	 * showController follows the show/hide menu toggle, and stopplay follows the stop/play menu
	 * toggle.
	 */
	private boolean showController=true, stopplay=false;
	/**
	 * Menu item whose icon the show/hide toggle swaps; it is assigned in onCreateOptionsMenu.
	 */
	MenuItem show=null;
	private InterstitialAd interstitial;
	
	public void setMServ(MusicService mserv){
		this.mServ = mserv;
	}
	public MusicService getMServ(){
		return mServ;
	}
	
	/**
	 * Methods for BackgroundMusicService
	 */	
	private ServiceConnection Scon =new ServiceConnection(){

        // This callback arrives some time after bindService returns, so mServ is still null right
        // after doBindService.
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }
        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Starts the service before binding, so it keeps running independently of the binding.
     * mIsBound turns true at once, before the connection is delivered.
     */
    void doBindService(){
        startService(new Intent(this,MusicService.class));
        bindService(new Intent(this,MusicService.class), Scon, Context.BIND_IMPORTANT);
        mIsBound = true;
    }

    /**
     * Does nothing unless a bind was made. Otherwise it unbinds and also stops the service, so
     * playback ends with it.
     */
    void doUnbindService()
    {
        if(mIsBound)
        {
            unbindService(Scon);
            stopService(new Intent(this, MusicService.class));
            mIsBound = false;
        }
    }

    public ViewPager getPager(){
    	return this.mViewPager;
    }

    public void setViewPager(ViewPager vp){
    	this.mViewPager = vp;
    }

    
	/**
	 * Handles the "MEDIA_PLAYER_PREPARED" local broadcast by showing the controller with timeout
	 * 0, so it stays up; any exception from the controller is ignored.
	 */
	private BroadcastReceiver onPrepareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
        	
        try{
        	controller.show(0);
        }catch(Exception e){}

        }
	};
	
    /**
     * Creates the controller once, wires its next and previous buttons to page moves, makes this
     * activity its player and anchors it to the bottom view.
     */
    private void setController(){
        if (controller == null) {
            controller = new MusicController(this);
        }

        controller.setPrevNextListeners(new View.OnClickListener() {
  	     @Override
  	     public void onClick(View v) {
  	    	 
  	    	 // Next acts only while the following index is below 29, the page count, so it stops
  	    	 // at page 28.
  	    	 if((getOriPos()+1)<29){
  	    	 mViewPager.setCurrentItem(getOriPos()+1);
  	    	 setSound(getOriPos()+1);
  	    	 	if(getSound()>0){
  	    	 		playSound(getSound()-1);
  	    	 	}
  	    	 }
  	     }
  	 }, new View.OnClickListener() {
  	     @Override
  	     public void onClick(View v) {
  	    	 
  	    	 // Previous acts only when the target index is above 0.
  	    	 if((getOriPos()-1)>0){
  	    	 mViewPager.setCurrentItem(getOriPos()-1);
  	    	 setSound(getOriPos()-1);
  	    	 	if(getSound()>=0){
  	    	 		playSound(getSound()+1);
  	    	 	}
  	    	 }
  	     }
  	 });

        // The controller reads position, duration and playing state through this activity's
        // MediaPlayerControl methods, which forward to mServ.
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.bottom_view));
        controller.setEnabled(true);

    }
    
    public void setOriPos(int pos)
    {
    	this.oripos = pos;
    }
    public int getOriPos()
    {
    	return this.oripos;
    }
    @Override
	protected void onStart() {
		// Re-reads mute and autoplay on every start, so values changed on the settings screen
		// apply on return.
		super.onStart();
		setMute();
		setAuto();
	}
	/**
	 * Supplies one fragment per page; FragmentStatePagerAdapter keeps only the saved state of
	 * pages that are out of view.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a PlaceholderFragment (defined as a static inner class
			// below).
			return PlaceholderFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Fixed page count; page_title, latin, terjemah and the image table in
			// PlaceholderFragment each need at least 29 entries.
			return 29;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			Locale l = Locale.getDefault();
			
			// The title array is loaded on every call, and the entry is upper-cased with the
			// default locale.
			String[] tabs_judul = MainActivity.this.getBaseContext().getResources().getStringArray(R.array.page_title);
			
			return tabs_judul[position].toUpperCase(l);
		}
	}
	
    public void exitApp(){
    	// Asks for confirmation. Yes shows the interstitial if it has loaded, unbinds and stops
    	// MusicService, clears the service reference, removes the KillNotificationsService
    	// notification on API 9 and up, and finishes. No only closes the dialog.
    	AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

    	alert.setTitle("Exit");
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.setMessage("Exit?");
    	
    	alert.setPositiveButton( "Yes",  new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        if(interstitial.isLoaded()){
    	        	interstitial.show();
    	        }
    	        doUnbindService();
    	        mServ=null;
    	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    	        {   
    	            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID); 
    	        }
    	        finish();
    	    }
    	});
    	
    	alert.setNegativeButton( "No",  new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        dialog.cancel();
    	        }
    	        });
    	// A failure while showing the dialog is swallowed.
    	try{
    	alert.show();
    	}catch(Exception e){}

    }
    
	public void setAuto(){
		// Loads the default preferences lazily, so this works even before onCreate has assigned
		// prefs. The next three setters follow the same pattern.
		if (prefs==null){
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		}
		this.isAuto=prefs.getBoolean("autoplay", true);
	}
	
	public void setMute(){
		if (prefs==null){
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		}
		this.isMute=prefs.getBoolean("mute",false);
	}
	
	public void setNotifPagi(){
		if (prefs==null){
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		}
		this.notifPagi=prefs.getBoolean("morning_notif",true);
	}
	
	public void setNotifSore(){
		if (prefs==null){
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		}
		this.notifSore=prefs.getBoolean("afternoon_notif",true);
	}
	
	/**
	 * Gets the alarm service once and builds broadcast PendingIntents for AlarmReceiverPagi and
	 * AlarmReceiverSore, both with request code 0 and no flags. The set and cancel methods use
	 * these fields.
	 */
	public void createAlarm(){
        if (am==null){
		am= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        }
        Intent alarmIntent = new Intent(this, AlarmReceiverPagi.class);
        Intent alarmIntentSore = new Intent(this, AlarmReceiverSore.class);
        pendingIntentPagi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        pendingIntentSore = PendingIntent.getBroadcast(this, 0, alarmIntentSore, 0);
	}
	
	/**
	 * Parses the hour part of an "HH:mm" string, so "06:15" gives 6. A string without a colon, or
	 * with non-digits, throws.
	 */
	public static int getHour(String time) {
	  return Integer.parseInt(time.split(":")[0]);
	}

	/**
	 * Parses the minute part, so "06:15" gives 15.
	 */
	public static int getMinute(String time) {
	  return Integer.parseInt(time.split(":")[1]);
	}
	
	/**
	 * Schedules a daily repeating alarm at the clock time stored in "time_pagi". If nothing is
	 * stored, the default is today at 07:30:00.
	 */
	public void setAlarmPagi(){
		
	 Calendar calendar = Calendar.getInstance();
	 calendar.setTimeInMillis(System.currentTimeMillis());
	 calendar.set(Calendar.HOUR_OF_DAY, 7);
	 calendar.set(Calendar.MINUTE, 30);
	 calendar.set(Calendar.SECOND, 0);
	 
	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
     // The stored value is a full timestamp; only its hour and minute are kept, formatted as HH:mm
     // in the default time zone.
     long time_pagi = prefs.getLong("time_pagi", calendar.getTimeInMillis());
	 Date date = new Date(time_pagi);
	 SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	 String dateFormatted = formatter.format(date);
	 
	 // Builds today's date at the stored clock time, with seconds zeroed.
	 Calendar pagi = Calendar.getInstance();
	 pagi.setTimeInMillis(System.currentTimeMillis());
	 pagi.set(Calendar.HOUR_OF_DAY, getHour(dateFormatted));
	 pagi.set(Calendar.MINUTE, getMinute(dateFormatted));
	 pagi.set(Calendar.SECOND, 0);
	 
     am= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
     
     long skrg=Calendar.getInstance().getTimeInMillis();

     long jam_pagi=pagi.getTimeInMillis();

      // Example: with 06:15 stored and the time now 09:00, today's 06:15 has passed, so the first
      // trigger moves to tomorrow at 06:15. At 05:00 it fires today at 06:15. RTC alarms do not
      // wake the device.
      if((jam_pagi)<skrg)
      {
    	  pagi.add(Calendar.DAY_OF_MONTH, +1);
    	  am.setRepeating(AlarmManager.RTC, pagi.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentPagi);
      }
      else if (skrg<(jam_pagi))
      {
    	  am.setRepeating(AlarmManager.RTC, jam_pagi, AlarmManager.INTERVAL_DAY, pendingIntentPagi);
      }
      else if (skrg==(jam_pagi))
      {
    	  am.setRepeating(AlarmManager.RTC, jam_pagi, AlarmManager.INTERVAL_DAY, pendingIntentPagi);
      }

	}
	
	/**
	 * Works like setAlarmPagi, but uses "time_sore" and pendingIntentSore, with the same 07:30
	 * default.
	 */
	public void setAlarmSore(){
		
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis(System.currentTimeMillis());
		 calendar.set(Calendar.HOUR_OF_DAY, 7);
		 calendar.set(Calendar.MINUTE, 30);
		 calendar.set(Calendar.SECOND, 0);
		 
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
	     long time_sore = prefs.getLong("time_sore", calendar.getTimeInMillis());
		 Date date = new Date(time_sore);
		 SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		 String dateFormatted = formatter.format(date);
		 
		 Calendar sore = Calendar.getInstance();
		 sore.setTimeInMillis(System.currentTimeMillis());
		 sore.set(Calendar.HOUR_OF_DAY, getHour(dateFormatted));
		 sore.set(Calendar.MINUTE, getMinute(dateFormatted));
		 sore.set(Calendar.SECOND, 0);
		 
	     am= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	     
	     long skrg=Calendar.getInstance().getTimeInMillis();

	     long jam_sore=sore.getTimeInMillis();

	      // A time that has already passed today moves forward one day before the daily repeat is
	      // set.
	      if((jam_sore)<skrg)
	      {
	    	  sore.add(Calendar.DAY_OF_MONTH, +1);
	    	  am.setRepeating(AlarmManager.RTC, sore.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentSore);
	      }
	      else if (skrg<(jam_sore))
	      {
	    	  am.setRepeating(AlarmManager.RTC, jam_sore, AlarmManager.INTERVAL_DAY, pendingIntentSore);
	      }
	      else if (skrg==(jam_sore))
	      {
	    	  am.setRepeating(AlarmManager.RTC, jam_sore, AlarmManager.INTERVAL_DAY, pendingIntentSore);
	      }
		
	}
	
	/**
	 * Cancels through pendingIntentPagi, so createAlarm must already have built it; the
	 * AlarmManager is fetched lazily.
	 */
	public void cancelAlarmPagi(){
		 if (am==null){
			am= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
         }
		 am.cancel(pendingIntentPagi);

	}
	
	public void cancelAlarmSore(){
		 if (am==null){
			am= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
         }
		 am.cancel(pendingIntentSore);

	}
	
    /**
     * Reads the "always finish activities" developer setting, using the Global key from API 17 and
     * the System key before that. A value of 1 means it is on, and a missing value reads as 0.
     */
    private boolean isAlwaysFinishActivitiesOptionEnabled() {
        int alwaysFinishActivitiesInt = 0;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
        	alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);        	
        }
        return alwaysFinishActivitiesInt == 1;
    }
	
	/**
	 * Explains the problem using string resources and offers "Ubah", which opens developer
	 * settings with NO_HISTORY and then finishes this activity. Tapping outside the dialog
	 * dismisses it.
	 */
	public void showDeveloperOptionsScreen(){
    	AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

    	alert.setTitle(getResources().getString(R.string.alert_developer));
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.setMessage(getResources().getString(R.string.alert_message));
    	
    	alert.setPositiveButton( "Ubah",  new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        	Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
    	            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);   
    	            startActivity(intent);
    	            
    	            finish();
    	        }
    	});
    	
    	alert.setCancelable(true);
    	
    	try{
    	alert.show();
    	}catch(Exception e){}

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefs are loaded first because the language check and the flag setters below read them.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.activity_main);
		
		// "lang" defaults to "in"; the value "en" hands control over to EnglishActivity.
		if (prefs.getString("lang", "in").equalsIgnoreCase("en")){

	        Intent i = new Intent(this, EnglishActivity.class);
	        // Clear activities on top of the target
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	        finish();
		}
		
		// When the system destroys every activity that leaves the screen, the user is asked to
		// change that setting.
		if (isAlwaysFinishActivitiesOptionEnabled()) {
			showDeveloperOptionsScreen();
		}
		
		setAuto();
		setMute();
		setNotifPagi();
		setNotifSore();
		
		// Must come before the cancel and set calls, because they use the PendingIntents it
		// builds.
		createAlarm();
		
		if (notifPagi==true)
		{
			// Cancelling before setting replaces any earlier schedule instead of adding a second
			// one.
			cancelAlarmPagi();
			setAlarmPagi();
		}
		
		if (notifSore==true)
		{
			cancelAlarmSore();
			setAlarmSore();
		}
		// Create the adapter that will return a fragment for each section.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		setViewPager(mViewPager);
		
		viewBottom = findViewById(R.id.bottom_view);

		// The controller is created before the receivers are registered, because the prepare
		// receiver shows it.
		setController();
		// Registered once, here, and unregistered in onDestroy, so they still act while another
		// screen is in front.
		LocalBroadcastManager.getInstance(this).registerReceiver(onPrepareReceiver,new IntentFilter("MEDIA_PLAYER_PREPARED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(onCompletionReceiver,new IntentFilter("CHANGE_VIEWPAGER"));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				
				// Records the page, then plays it only when not muted and nothing is already
				// playing, so swiping during playback does not change the track.
				setOriPos(position);
				
				if (isMute==false){
				if(isPlaying()==false){
				viewBottom.setVisibility(View.VISIBLE);
				playSound(position);
				}
				}
			}
		});
		
		// On first creation this starts and binds the service; the non-null playIntent then keeps
		// later paths from starting it again.
		if (playIntent==null){
	        doBindService();
	        playIntent = new Intent(this, MusicService.class);
	        startService(playIntent);
	    }
		
        if(mServ!=null){
        	setMServ(mServ);
		}
		
		// Active only between onPause and onResume, for example while AppPref is in front. If
		// mServ is null and the service was never started, it starts and binds the service first.
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		        if(mServ==null){
		        	if(playIntent==null){
		        		doUnbindService();
		        		doBindService();
		    	        playIntent = new Intent(MainActivity.this, MusicService.class);
		    	        startService(playIntent);
		        	}
		        	getMServ();
		        }
		        
		        // Unmuting points soundIndex at the current page, shows both views and plays that
		        // page if the service is connected. Muting stops any sound that is playing, passes
		        // the flag to the service and hides both views.
		        if (key.equals("mute")){
		        	
		        	setMute();
		        	
		        	isMute=sharedPreferences.getBoolean("mute", false);
		        	if (isMute==false)
		        	{
		        		setSound(getOriPos());
		        		viewBottom.setVisibility(View.VISIBLE);
		        		controller.setVisibility(View.VISIBLE);
		                if(mServ==null){
		                	if(playIntent==null){
		    		        		doUnbindService();
		    		        		doBindService();
		    		    	        playIntent = new Intent(MainActivity.this, MusicService.class);
		    		    	        startService(playIntent);
		                     }
		                	getMServ();
		                }
		                
		                 if(mServ!=null){
		                 playSound(getOriPos());
		                 }
		            }

		        	if (isMute==true)
		        	{
		        		if (mServ==null)
		    			{
		        			if(playIntent==null){
		        				doBindService();
		    			        playIntent = new Intent(MainActivity.this, MusicService.class);
		    			        startService(playIntent);
		        			}
		        			getMServ();
		    			}
		        		
		        		
		        		   if (isPlaying()==true){
		        			if(mServ==null)
			    			{
		        				if(playIntent==null){
		        					doBindService();
		    				        playIntent = new Intent(MainActivity.this, MusicService.class);
		    				        startService(playIntent);
		    			        }
		        				getMServ();
			    			}
			    			
		        				if(mServ!=null)
				    			{
		        					mServ.stopSound();
		        					mServ.setIsMute(isMute);
				    			}
		                   	}
		        		
		        		  controller.setVisibility(View.GONE);
		        		  viewBottom.setVisibility(View.GONE);
		            	}
		        }
		        
		        else if(key.equals("autoplay")){
		        	// Restarts the service if needed, then passes the new autoplay flag to the
		        	// service once it is connected.
		        	if(mServ==null)
	    			{
		        		if(playIntent==null){
		        		doUnbindService();
		        		doBindService();
		                playIntent = new Intent(MainActivity.this, MusicService.class);
		                startService(playIntent);
		        		}
		        		getMServ();
	    			}

		        	setAuto();
	    			if(mServ!=null)
			    	{
			    		mServ.setIsAuto(isAuto);
			    	}
		        }
		        else if (key.equals("morning_notif") || key.equals("time_pagi")){
		        	// A change to either the switch or the stored time reschedules the alarm. When
		        	// on, it rebuilds the PendingIntents, cancels the old alarm and sets a new
		        	// one; when off, it only cancels.
		        	setNotifPagi();
		        	if(notifPagi==true){

		        		createAlarm();
		        		cancelAlarmPagi();
		        		setAlarmPagi();
		        	}
		        	else {

		        		cancelAlarmPagi();
		        	}
		        }
		        else if (key.equals("afternoon_notif") || key.equals("time_sore")){
		        	// The same rescheduling applies to the second alarm and its keys.
		        	setNotifSore();
		        	if(notifSore==true){

		        		createAlarm();
		        		cancelAlarmSore();
		        		setAlarmSore();
		        	}
		        	else {

		        		cancelAlarmSore();
		        	}
		        }
		        else if (key.equals("lang")){
		        	
		        	// Switching to "en" opens EnglishActivity with CLEAR_TOP and closes this
		        	// screen.
		        	if(sharedPreferences.getString("lang", "in").equalsIgnoreCase("en")){


		    	        Intent i = new Intent(MainActivity.this, EnglishActivity.class);
		    	        // Clear activities on top of the target
		    	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	        startActivity(i);
		    	        finish();
		        	}
		        }
		    }
		};
		
		// The ad starts loading here, so exitApp can show it if loading has finished; otherwise
		// the app exits without it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		 // Create ad request.
		 AdRequest adRequest = new AdRequest.Builder().build();

		 // Begin loading the interstitial.
		 interstitial.loadAd(adRequest);

	}
	
   public void setSound(int data)
   {
	   this.soundIndex=data;
   }
   
   public int getSound()
   {
	   return this.soundIndex;
   }
   
   /**
    * If mServ is null, this binds when not yet bound and returns without playing, because the
    * connection arrives later. Otherwise it re-reads the mute and autoplay flags, passes them to
    * the service and, when not muted, selects the track at index and plays it.
    */
   public void playSound(int index)
   {
	   if (mServ==null)
	   {
		   if (mIsBound==false){
			   doUnbindService();
			   doBindService();
		   }
		   
		   getMServ();
	   }
	   
	   else if(mServ!=null)
	    {
		   setAuto();
		   setMute();
		   
		   mServ.setIsAuto(isAuto);
		   mServ.setIsMute(isMute);
		   
		   if (isMute==false){
		   
	    	mServ.setMusic(index);
	    	mServ.playMusic();
		   if(playbackPaused){

		   playbackPaused=false;
		   
		   }
		   
           // Focus is requested on the controller only on API 17 and up.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		   controller.requestFocus();
		   }
           stopplay=false;
		   }
	   }
   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The item and the bottom view are cached for the show/hide toggle in
		// onOptionsItemSelected.
		show = menu.findItem(R.id.action_showController);
		viewBottom = findViewById(R.id.bottom_view);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		int id = item.getItemId();
        
		switch (id)
		{
		  case R.id.menu_setting:
			// Opens AppPref with isEnglish set to false; a failure to start it is ignored.
			Intent i = new Intent(this, AppPref.class);
            i.putExtra("isEnglish", false);
			try{
				startActivity(i);
			}catch(Exception e){}
				break;
		  case R.id.action_settings:
			exitApp();
			break;
		  case R.id.action_showController:
	      // Does nothing while the controller is null. Hiding removes the controller and bottom
	      // view and sets the collapse icon; showing restores both and sets the expand icon.
	      if (controller!=null)
	      {
	    	  if (showController==true)
		      {
	    		  controller.hide();
	    		  controller.setVisibility(View.GONE);
			       viewBottom.setVisibility(View.GONE);
	    		  show.setIcon(R.drawable.ic_action_collapse);
			      showController = false; 
		      }
		      
	    	  else
	    	  {
	    		  if (viewBottom==null)
	    		  {
	    			  viewBottom = findViewById(R.id.bottom_view);
	    		  }
	    		  if (viewBottom.isShown()==false)
	    		  {
	    			  viewBottom.setVisibility(View.VISIBLE);
	    		  }
			       controller.setVisibility(View.VISIBLE);
		    	  controller.show();
	    	  show.setIcon(R.drawable.ic_action_expand);
		      showController = true;
	    	  }

	      }

		  break;
		  
		  case R.id.action_stopplay:
			  // The first press stops any playing sound, hides the controller and sets stopplay.
			  // The second press replays the current page only when oripos is above 0, and clears
			  // stopplay in either case.
			  if (stopplay==false){
				  if(mServ==null){
						if(playIntent==null){
							doBindService();
							playIntent = new Intent(MainActivity.this, MusicService.class);
							startService(playIntent);
						}
						getMServ();
						}
		            	   if (isPlaying()==true){
		        			if(mServ==null)
			    			{
		        				if(playIntent==null){
		        					doBindService();
			    			        playIntent = new Intent(MainActivity.this, MusicService.class);
			    			        startService(playIntent);
			    			        }
		        				getMServ();
			    			}
						    	try{
			    			if(mServ!=null)
			    			{
			                mServ.stopSound();
			    			}
						    	}
			    			catch(Exception e){}
		                   	}
				  
				  controller.setVisibility(View.GONE);
	        	  viewBottom.setVisibility(View.GONE);
	        	  stopplay=true;
	        	  
	        	  Toast toast =Toast.makeText(getApplicationContext(), "stop sound", Toast.LENGTH_SHORT); 
	        	  toast.show();
			  }
			  else if (stopplay==true){
				  if(getOriPos()>0){
					  setSound(getOriPos());
					  viewBottom.setVisibility(View.VISIBLE);
		        		controller.setVisibility(View.VISIBLE);
		                if(mServ==null){
		                	if(playIntent==null){
		    		        		doUnbindService();
		    		        		doBindService();
		    		                playIntent = new Intent(MainActivity.this, MusicService.class);
		    		                startService(playIntent);
				                    }
		                	getMServ();
		                }
		                
		                 if(mServ!=null){
		                 playSound(getOriPos());
		                 }
				  }
				  stopplay=false;
				  Toast toast =Toast.makeText(getApplicationContext(), "play sound", Toast.LENGTH_SHORT); 
		        	  toast.show();
			  }
		break;

		  case R.id.action_rate:
			  // Tries the market URI first, then falls back to the Play Store web page when no app
			  // can handle it.
			  Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			  goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
			  Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
			  Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			  try {
			  startActivity(goToMarket);
			  } catch (ActivityNotFoundException e) {
			  startActivity(new Intent(Intent.ACTION_VIEW,
			  Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
			  } 
			  
			  break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused=true;
		// Registering here lets changes made on a screen launched from this one reach the
		// listener.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The controller is rebuilt only if it became null while paused, and it is shown without a
		// timeout unless sound is muted.
		if(paused){
		 if (controller==null){
			 setController();
			 
			 if (!isMute){
				 controller.show(0);
			 }
		}
		paused=false;
		}
		prefs.unregisterOnSharedPreferenceChangeListener(listener);

	}
	  @Override
	  protected void onStop() {
	    // Hides the controller before stopping; onCreate has already created it.
	    controller.hide();
	    super.onStop();
	  }
	@Override
	public void onDestroy() {
		// Unbinds and stops the service, then removes the two receivers registered in onCreate.
		doUnbindService();
		if(mServ!=null)
		{
			mServ = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onPrepareReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onCompletionReceiver);
    	// Bound during destroy. Once KillNotificationsService connects, this starts ZoomView
    	// through that service and posts a notification under
    	// KillNotificationsService.NOTIFICATION_ID, then unbinds.
    	ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder binder) {
            KillNotificationsService.KillBinder b = (KillNotificationsService.KillBinder)binder;
            b.service.startService(new Intent(MainActivity.this, ZoomView.class));
        	
            Notification notification = new Notification(
        			R.drawable.ic_launcher, "Text",
        			System.currentTimeMillis());
        		Intent notificationIntent = new Intent(MainActivity.this, KillNotificationsService.class);
        		PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0,
        				notificationIntent, 0);
        		notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification).setContentTitle("Text")
        				.setContentText("Text").setContentIntent(contentIntent).build();
        		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        		mNM.notify(KillNotificationsService.NOTIFICATION_ID, notification);
        		unbindService(this);
        }
    };
    
    // BIND_AUTO_CREATE creates KillNotificationsService if it is not running; the connection
    // unbinds itself once it has posted the notification.
    this.bindService(new Intent(this, KillNotificationsService.class), mConnection, BIND_AUTO_CREATE);
		
		super.onDestroy();		
	}
	/**
	 * Pause and seeking in both directions are always offered to the controller.
	 */
	@Override
	public boolean canPause() {
		return true;
	}
	@Override
	public boolean canSeekBackward() {
		return true;
	}
	@Override
	public boolean canSeekForward() {
		return true;
	}
	/**
	 * No audio session or buffer level is reported, so both values are 0.
	 */
	@Override
	public int getAudioSessionId() {
		return 0;
	}
	@Override
	public int getBufferPercentage() {
		return 0;
	}
	@Override
	public int getCurrentPosition() {
		// Position and duration come from the service only while it is bound and playing;
		// otherwise they are 0, and the controller shows an empty bar.
		if(mServ!=null && mIsBound && mServ.isPng())
			return mServ.getPosn();
		else return 0;
	}
	@Override
	public int getDuration() {
		if(mServ!=null && mIsBound && mServ.isPng())
			return mServ.getDur();
		else return 0;
	}
	@Override
	public boolean isPlaying() {
		// Returns false while the service is not connected or not bound.
		if(mServ!=null && mIsBound)
			return mServ.isPng();
		
		return false;
	}
	@Override
	public void pause() {
		// Records the pause so that the next playSound can clear it.
		playbackPaused=true;
		if(mServ!=null)
			mServ.pausePlayer();
	}
	@Override
	public void seekTo(int pos) {
		if(mServ!=null)
			mServ.seek(pos);
	}
	@Override
	public void start() {
		if(mServ!=null)
		   mServ.go();
		
	}
	
	/**
	 * Handles "CHANGE_VIEWPAGER" when autoplay is on. For example, sound_pos 5 sets soundIndex to
	 * 6 and moves the pager to page 6, and that page change may then play the track. Nothing moves
	 * when sound_pos is 29 or more, and exceptions from setCurrentItem are ignored.
	 */
	private BroadcastReceiver onCompletionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	setAuto();
        	if (isAuto)
  	    	  {
        		int sound_pos = intent.getIntExtra("sound_pos", 0);
     	    	if (sound_pos<29)
     	    	{	
     		       setSound((sound_pos)+1);
     	    	if(mViewPager!=null){
     	    		try{
     	    	mViewPager.setCurrentItem((sound_pos)+1);
     	    		}catch(Exception e){}
     	    	}
     	    	}
  	    	  }
  	    }
	};

	/**
	 * Left empty; preference changes are handled by the listener field instead.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {


		/**
		 * Page index taken from the "num" argument set by newInstance.
		 */
		public int pos;
		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt("num", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to 1 when the fragment has no arguments.
			pos = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The text arrays are loaded on every view creation and indexed by pos, with terjemah
			// going into section_label2 and latin into section_label.
			String[] latin = getActivity().getResources().getStringArray(R.array.latin);
			String[] terjemah = getActivity().getResources().getStringArray(R.array.terjemah);
			
			View rootView = inflater.inflate(
					R.layout.fragment_main, container, false);
			TextView section_label = (TextView) rootView
					.findViewById(R.id.section_label);
			TextView section_label2 = (TextView) rootView
					.findViewById(R.id.section_label2);
			section_label2.setText(terjemah[pos]);

					ImageView arabic = (ImageView) rootView
					.findViewById(R.id.arabic);
					// Arabic text image for each page
					int[] arabicImages = new int[]{R.raw.basmallah, R.raw.taawudz, R.raw.alfatihah,
							R.raw.albaqarah_1_5, R.raw.albaqarah_255_257, R.raw.albaqarah_284_286, R.raw.alikhlas,
							R.raw.alfalaq, R.raw.an_naas, R.raw.doa1, R.raw.doa2, R.raw.doa3, R.raw.doa4, R.raw.doa5,
							R.raw.doa6, R.raw.doa7, R.raw.doa8, R.raw.doa9, R.raw.doa10, R.raw.doa11, R.raw.doa12,
							R.raw.doa13, R.raw.doa14, R.raw.doa15, R.raw.doa16, R.raw.doa17, R.raw.doa18,
							R.raw.rabitah1, R.raw.rabitah2};
					// The image table holds 29 entries, one for each page, in page order.
					arabic.setBackgroundResource(arabicImages[pos]);

					section_label.setText(latin[pos]);
			return rootView;
		}
	}
}
