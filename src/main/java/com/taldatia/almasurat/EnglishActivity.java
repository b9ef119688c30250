/*
 * Runs a 29-page ViewPager that shows one image and two strings per page from the _en resources,
 * and controls a MusicService that plays the audio for the selected page. The activity is the
 * MediaPlayerControl for a MusicController anchored to the bottom view, and it forwards play,
 * pause, seek and position queries to the bound service. Selecting a page can start playback. The
 * service's local broadcasts show the controller and, with autoplay on, move the pager forward,
 * and the next page may then play through onPageSelected. Preferences drive mute, autoplay,
 * language and two daily repeating alarms, which are rescheduled whenever their keys change.
 */
package com.taldatia.almasurat;

import android.annotation.SuppressLint;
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

public class EnglishActivity extends ActionBarActivity implements MediaController.MediaPlayerControl, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections, based on
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	View viewBottom;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	/**
	 * Set to true as soon as binding is requested, before the connection arrives, so it can be
	 * true while mServ is still null.
	 */
	private boolean mIsBound = false;
	/**
	 * Filled only by the ServiceConnection callback, which runs after onCreate returns, so every
	 * use checks it for null.
	 */
	private MusicService mServ = null;
	/**
	 * soundIndex is the page index chosen for playback, and oripos is the page last reported by
	 * onPageSelected.
	 */
	public int soundIndex = 0, oripos = 0, length = 0;
	/**
	 * Both PendingIntents are built in createAlarm, and the set and cancel methods for each alarm
	 * depend on that having run first.
	 */
	private PendingIntent pendingIntentPagi;
	private PendingIntent pendingIntentSore;
	AlarmManager am;
	private MusicController controller;
	/**
	 * stopplay records that the stop item was used, so the next press of that item resumes
	 * playback instead of stopping it.
	 */
	private boolean paused = false, playbackPaused = false, isAuto = true, isMute = false, notifPagi = true, notifSore = true, showController = true, stopplay = false;
	MenuItem show = null;

	// AdMob interstitial
	private InterstitialAd interstitial;

	// Intent for the music service
	private Intent playIntent;

	//connect to the service
	private ServiceConnection Scon = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is cast to MusicService.ServiceBinder, so binding succeeds only if the
			// service returns that binder type.
			mServ = ((MusicService.ServiceBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	public void setMServ(MusicService mserv) {
		this.mServ = mserv;
	}

	public MusicService getMServ() {
		return this.mServ;
	}

	/**
	 * Starts the service before binding so that it keeps running without a binding, and
	 * BIND_IMPORTANT gives the client's priority to the bound service.
	 */
	void doBindService() {
		startService(new Intent(this, MusicService.class));
		bindService(new Intent(this, MusicService.class), Scon, Context.BIND_IMPORTANT);
		mIsBound = true;
	}

	/**
	 * Guarded by mIsBound so that a second call does not unbind a connection that is not held. It
	 * also stops the started service, so playback ends with the binding.
	 */
	void doUnbindService() {
		if (mIsBound) {
			unbindService(Scon);
			stopService(new Intent(this, MusicService.class));
			mIsBound = false;
		}
	}

	public ViewPager getPager() {
		return this.mViewPager;
	}

	public void setViewPager(ViewPager vp) {
		this.mViewPager = vp;
	}

	/**
	 * Creates the controller once and wires its next and previous buttons to the pager, with the
	 * activity as the player.
	 */
	private void setController() {
		if (controller == null)
			controller = new MusicController(this);
		//set previous and next button listeners
		controller.setPrevNextListeners(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Next moves only from pages 0 to 27, so with 29
												// pages it never moves past the last page.
												// setCurrentItem also fires onPageSelected, which
												// may start playback by itself.
												if (getOriPos() + 1 < 29) {
													mViewPager.setCurrentItem(getOriPos() + 1);
													setSound(getOriPos() + 1);
													if (getSound() > 0) {
														playSound(getSound() - 1);
													}
												}
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Previous moves only when oripos is 2 or more,
												// because the target page (oripos - 1) must be above
												// 0.
												if (getOriPos() - 1 > 0) {
													mViewPager.setCurrentItem(getOriPos() - 1);
													setSound(getOriPos() - 1);
													if (getSound() >= 0) {
														playSound(getSound() + 1);
													}
												}
											}
										}
		);
		controller.setMediaPlayer(this);
		// The controller is anchored to bottom_view, which is the same view that the mute and stop
		// paths hide and show.
		controller.setAnchorView(findViewById(R.id.bottom_view));
		controller.setEnabled(true);
	}

	public void setOriPos(int pos) {
		oripos = pos;
	}

	public int getOriPos() {
		return this.oripos;
	}

	/**
	 * Reloads mute and autoplay on each start so that changes made on another screen take effect
	 * before playback resumes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		setMute();
		setAuto();
	}

	/**
	 * Confirms exit, then shows the interstitial if it has loaded, ends the music service and
	 * removes the notification that onDestroy posts under the same NOTIFICATION_ID.
	 */
	public void exitApp() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Exit");
		alert.setIcon(R.drawable.ic_launcher);
		alert.setMessage("Exit?");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
				doUnbindService();
				mServ = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					n.cancel(KillNotificationsService.NOTIFICATION_ID);
				}
				EnglishActivity.this.finish();
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
				dialog.cancel();
			}
		});
		// Any exception from showing the dialog is ignored, so exit does nothing in that case.
		try { alert.show(); } catch (Exception e) {};
	}

	SharedPreferences prefs;

	/**
	 * Defaults when the key is unset: autoplay true, mute false, morning_notif true, afternoon_notif
	 * true.
	 */
	public void setAuto() {
		if (this.prefs == null) {
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		this.isAuto = this.prefs.getBoolean("autoplay", true);
	}

	public void setMute() {
		if (this.prefs == null) {
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		this.isMute = this.prefs.getBoolean("mute", false);
	}

	public void setNotifPagi() {
		if (this.prefs == null) {
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		this.notifPagi = this.prefs.getBoolean("morning_notif", true);
	}

	public void setNotifSore() {
		if (this.prefs == null) {
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		this.notifSore = this.prefs.getBoolean("afternoon_notif", true);
	}

	/**
	 * Both intents use request code 0 but target different receiver classes, so Android treats
	 * them as two separate PendingIntents.
	 */
	public void createAlarm() {
		if (am == null) {
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		Intent alarmIntent = new Intent(this, AlarmReceiverPagi.class);
		final Intent alarmIntentSore = new Intent(this, AlarmReceiverSore.class);
		pendingIntentPagi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		pendingIntentSore = PendingIntent.getBroadcast(this, 0, alarmIntentSore, 0);
	}

	//get hour by int
	public static int getHour(String time) {
		String[] pieces = time.split(":");
		return Integer.parseInt(pieces[0]);
	}

	//get minute by int
	public static int getMinute(String time) {
		String[] pieces = time.split(":");
		return Integer.parseInt(pieces[1]);
	}

	/**
	 * Schedules the daily time_pagi alarm. When the key is unset, the default is today at
	 * 07:30:00.
	 */
	public void setAlarmPagi() {
		//get time morning
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		//get preferences
		SharedPreferences prefsMorningTIme = PreferenceManager.getDefaultSharedPreferences(this);
		long time = prefsMorningTIme.getLong("time_pagi", calendar.getTimeInMillis());
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		// The stored millis are reduced to hour and minute in the default time zone, so only the
		// time of day is kept, and it is applied to today's date.
		String dateFormatted = formatter.format(date);
		Calendar pagi = Calendar.getInstance();
		pagi.setTimeInMillis(System.currentTimeMillis());
		pagi.set(Calendar.HOUR_OF_DAY, getHour(dateFormatted));
		pagi.set(Calendar.MINUTE, getMinute(dateFormatted));
		pagi.set(Calendar.SECOND, 0);

		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		long skrg = Calendar.getInstance().getTimeInMillis();
		long jam_pagi = pagi.getTimeInMillis();
		// If today's time has already passed, the alarm starts tomorrow. For example, a stored
		// 18:45 at 20:00 now gives a first run tomorrow at 18:45, which then repeats every
		// INTERVAL_DAY. RTC alarms do not wake a sleeping device.
		if (jam_pagi >= skrg) {
			am.setRepeating(AlarmManager.RTC, jam_pagi, AlarmManager.INTERVAL_DAY, pendingIntentPagi);
		} else if (skrg > jam_pagi) {
			pagi.add(Calendar.DAY_OF_MONTH, 1);
			am.setRepeating(AlarmManager.RTC, pagi.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentPagi);
		}
	}

	/**
	 * Works the same way as setAlarmPagi but reads time_sore and uses pendingIntentSore, with the
	 * same 07:30 default.
	 */
	public void setAlarmSore() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		//get afternoon time
		SharedPreferences prefsAfternoonTime = PreferenceManager.getDefaultSharedPreferences(this);
		long time = prefsAfternoonTime.getLong("time_sore", calendar.getTimeInMillis());
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateFormatted = formatter.format(date);
		Calendar sore = Calendar.getInstance();
		sore.setTimeInMillis(System.currentTimeMillis());
		sore.set(Calendar.HOUR_OF_DAY, getHour(dateFormatted));
		sore.set(Calendar.MINUTE, getMinute(dateFormatted));
		sore.set(Calendar.SECOND, 0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		long skrg = Calendar.getInstance().getTimeInMillis();
		long jam_sore = sore.getTimeInMillis();
		if (jam_sore >= skrg) {
			am.setRepeating(AlarmManager.RTC, jam_sore, AlarmManager.INTERVAL_DAY, pendingIntentSore);
		} else if (skrg > jam_sore) {
			sore.add(Calendar.DAY_OF_MONTH, 1);
			am.setRepeating(AlarmManager.RTC, sore.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentSore);
		}
	}

	/**
	 * Cancels by PendingIntent, so a null pendingIntentPagi (createAlarm not yet run) would reach
	 * AlarmManager.cancel.
	 */
	public void cancelAlarmPagi() {
		if (am == null) {
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		am.cancel(pendingIntentPagi);
	}

	public void cancelAlarmSore() {
		if (am == null) {
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		am.cancel(pendingIntentSore);
	}

	// check if 'Don't keep activities' is enabled
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private boolean isAlwaysFinishActivitiesOptionEnabled() {

		int alwaysFinishActivitiesInt;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			alwaysFinishActivitiesInt = Settings.Global.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		} else {
			alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}

		return (alwaysFinishActivitiesInt == 1);
	}

	/**
	 * The Edit button opens the developer settings with NO_HISTORY and finishes this activity.
	 * There is no negative button, so back or an outside tap dismisses the dialog.
	 */
	public void showDeveloperOptionsScreen() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.alert_developer_en));
		alert.setIcon(R.drawable.ic_launcher);
		alert.setMessage(getResources().getString(R.string.alert_message_en));
		// Make an "edit" button
		alert.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Go to the developer settings
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				EnglishActivity.this.finish();
			}
		});

		alert.setCancelable(true);
		try {
			alert.show();
		} catch (Exception e) {}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns prefs before anything else so that the setters and the onPause and onResume
		// registration have a non-null preferences object.
		prefs = PreferenceManager.getDefaultSharedPreferences(EnglishActivity.this);
		setContentView(R.layout.activity_main);

		if (isAlwaysFinishActivitiesOptionEnabled()) {
			showDeveloperOptionsScreen();
		}

		setAuto();
		setMute();
		setNotifPagi();
		setNotifSore();
		// createAlarm must run before the cancel and set calls below, because they use the
		// PendingIntents it creates. Cancel-then-set leaves one schedule per alarm.
		createAlarm();
		if (this.notifPagi) {
			cancelAlarmPagi();
			setAlarmPagi();
		}
		if (this.notifSore) {
			cancelAlarmSore();
			setAlarmSore();
		}
		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		setViewPager(mViewPager);
		viewBottom = findViewById(R.id.bottom_view);
		// setController needs bottom_view to exist, so it runs after setContentView and the
		// lookups above.
		setController();
		// The "MEDIA_PLAYER_PREPARED" and "CHANGE_VIEWPAGER" actions must match what MusicService
		// broadcasts locally. Registered once, here, and unregistered in onDestroy, so they still
		// act while another screen is in front.
		LocalBroadcastManager.getInstance(this).registerReceiver(onPrepareReceiver, new IntentFilter("MEDIA_PLAYER_PREPARED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(onCompletionReceiver, new IntentFilter("CHANGE_VIEWPAGER"));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int posisi) {
				setOriPos(posisi);
				if (!isMute) {
					if (!isPlaying()) {
						viewBottom.setVisibility(View.VISIBLE);
						playSound(posisi);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// playIntent is null on a fresh instance, so the service is bound and started here. The
		// second startService adds no new instance of the service.
		if (this.playIntent == null) {
			//start and bind the service
			doBindService();
			playIntent = new Intent(this, MusicService.class);
			startService(playIntent);
		}
		if (mServ != null) {
			setMServ(this.mServ);
		}
		// Stored in a field and attached only between onPause and onResume, so it handles changes
		// made while another screen, such as AppPref, is in front. Each branch re-reads the
		// changed key and applies it.
		this.listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (mServ == null) {
					if (playIntent == null) {
						doUnbindService();
						doBindService();
						playIntent = new Intent(EnglishActivity.this, MusicService.class);
						startService(playIntent);
					}
					getMServ();
				}
				if (key.equals("mute")) {
					setMute();
					isMute = sharedPreferences.getBoolean("mute", false);
					// When mute is turned off, the current page is chosen again, the controls are
					// shown, and that page plays if the service is already connected.
					if (!isMute) {
						setSound(getOriPos());
						viewBottom.setVisibility(View.VISIBLE);
						controller.setVisibility(View.VISIBLE);
						if (mServ == null) {
							if (playIntent == null) {
								doUnbindService();
								doBindService();
								playIntent = new Intent(EnglishActivity.this, MusicService.class);
								startService(playIntent);
							}
							getMServ();
						}
						if (mServ != null) {
							playSound(getOriPos());
						}
					}
					// When mute is turned on, the current sound is stopped and the mute flag is
					// passed to the service only if something is playing. The controls are hidden
					// either way.
					if (isMute) {
						if (mServ == null) {
							if (playIntent == null) {
								doBindService();
								playIntent = new Intent(EnglishActivity.this, MusicService.class);
								startService(playIntent);
							}
							getMServ();
						}
						if (isPlaying()) {
							if (mServ == null) {
								if (playIntent == null) {
									doBindService();
									playIntent = new Intent(EnglishActivity.this, MusicService.class);
									startService(playIntent);
								}
								getMServ();
							}
							if (mServ != null) {
								mServ.stopSound();
								mServ.setIsMute(isMute);
							}
						}
						controller.setVisibility(View.GONE);
						viewBottom.setVisibility(View.GONE);
					}
				} else if (key.equals("autoplay")) {
					if (mServ == null) {
						if (playIntent == null) {
							doUnbindService();
							doBindService();
							playIntent = new Intent(EnglishActivity.this, MusicService.class);
							startService(playIntent);
						}
						getMServ();
					}
					setAuto();
					if (mServ != null) {
						mServ.setIsAuto(isAuto);
					}
				} else if (key.equals("morning_notif") || key.equals("time_pagi")) {
					setNotifPagi();
					if (notifPagi) {
						createAlarm();
						cancelAlarmPagi();
						setAlarmPagi();
					} else
						cancelAlarmPagi();
				} else if (key.equals("afternoon_notif") || key.equals("time_sore")) {
					setNotifSore();
					if (notifSore) {
						createAlarm();
						cancelAlarmSore();
						setAlarmSore();
					} else
						cancelAlarmSore();
				} else if (key.equals("lang")) {
					// Only the value "in" (compared ignoring case) switches screens. CLEAR_TOP
					// reuses an existing MainActivity in the task, and this activity finishes. The
					// default "en" keeps this screen.
					String result = sharedPreferences.getString("lang", "en");
					if (result.equalsIgnoreCase("in")) {
						Intent i = new Intent(EnglishActivity.this, MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						EnglishActivity.this.finish();
					}
				}
			}
		};
		// admob interstitial
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		// The interstitial loads here so that exitApp can show it only if loading has finished by
		// then.
		interstitial.loadAd(adRequest);
	}

	public void setSound(int data) {
		this.soundIndex = data;
	}

	public int getSound() {
		return this.soundIndex;
	}

	/**
	 * Plays the track for a page index. If the service is not connected yet, it only rebinds (when
	 * unbound), and the index is not kept, so nothing plays for that call.
	 */
	public void playSound(int index) {
		if (mServ == null) {
			if (!mIsBound) {
				doUnbindService();
				doBindService();
			}
			getMServ();
		} else {
			if (mServ != null) {
				// Re-reads autoplay and mute from preferences and pushes them to the service
				// before each play, so the service always gets the current settings.
				setAuto();
				setMute();
				this.mServ.setIsAuto(isAuto);
				this.mServ.setIsMute(isMute);

				if (!isMute) {
					this.mServ.setMusic(index);
					this.mServ.playMusic();
					if (playbackPaused) {
						playbackPaused = false;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						controller.requestFocus();
					}
					stopplay = false;
				}
			}
		}
	}

	/**
	 * The page fragment. It is static so that the FragmentManager can recreate it from its
	 * arguments with the empty constructor.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The section number of this fragment.
		 */
		public int pos;

		public PlaceholderFragment() {}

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
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final String[] latin = this.getActivity().getResources().getStringArray(R.array.latin_en);
			final String[] terjemah = this.getActivity().getResources().getStringArray(R.array.terjemah_en);
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			TextView section_label = (TextView) rootView.findViewById(R.id.section_label);
			TextView section_label2 = (TextView) rootView.findViewById(R.id.section_label2);
			// pos indexes latin_en, terjemah_en and the image table, so it must be below each
			// array's length.
			section_label2.setText(terjemah[this.pos]);
			ImageView arabic = (ImageView) rootView.findViewById(R.id.arabic);
			// The table has 29 entries, one per page of getCount, in page order.
			int[] arabicImages = {/*ayat pagi*/ R.raw.basmallah, R.raw.taawudz, R.raw.alfatihah, R.raw.albaqarah_1_5, R.raw.albaqarah_255_257, R.raw.albaqarah_284_286, R.raw.alikhlas, R.raw.alfalaq, R.raw.an_naas,
									  /*Doa pagi*/ R.raw.doa1, R.raw.doa2, R.raw.doa3, R.raw.doa4, R.raw.doa5, R.raw.doa6, R.raw.doa7, R.raw.doa8, R.raw.doa9, R.raw.doa10, R.raw.doa11, R.raw.doa12, R.raw.doa13, R.raw.doa14, R.raw.doa15, R.raw.doa16, R.raw.doa17, R.raw.doa18, R.raw.rabitah1, R.raw.rabitah2};
			arabic.setBackgroundResource(arabicImages[this.pos]);
			section_label.setText(latin[this.pos]);
			return rootView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to index 1 when the fragment has no arguments, and newInstance always
			// sets them.
			this.pos = getArguments() != null ? getArguments().getInt("num") : 1;
		}
	};

	/**
	 * The adapter is an inner class so that getPageTitle can reach the activity's base context for
	 * resources.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter calls this for each page it needs and can discard
			// off-screen fragments, so each page is rebuilt from its "num" argument.
			return PlaceholderFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return 29;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String[] tabs_judul = getBaseContext().getResources().getStringArray(R.array.page_title_en);
			// Titles come from page_title_en, uppercased with the default locale, and position
			// must be within that array.
			return tabs_judul[position].toUpperCase(l);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_en, menu);
		// Keeps the menu item so that the show/hide branch can swap its icon.
		show = menu.findItem(R.id.action_showController);
		this.viewBottom = findViewById(R.id.bottom_view);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (id) {
			case R.id.action_showController:
				if (controller != null) {
					// Toggles the controller together with the bottom view, using showController
					// as the state and swapping the icon to match.
					if (this.showController) {
						controller.hide();
						controller.setVisibility(View.GONE);
						viewBottom.setVisibility(View.GONE);
						show.setIcon(R.drawable.ic_action_collapse);
						this.showController = false;
					} else {
						if (viewBottom == null)
							viewBottom = findViewById(R.id.bottom_view);
						if (!viewBottom.isShown())
							viewBottom.setVisibility(View.VISIBLE);
						controller.setVisibility(View.VISIBLE);
						controller.show();
						show.setIcon(R.drawable.ic_action_expand);
						this.showController = true;
					}
				}
				break;
			case R.id.action_stopplay:
				// The first press stops any playing sound and hides the controls. The next press
				// resumes the current page, except on page 0, where only the flag and the toast
				// change.
				if (!this.stopplay) {
					if (mServ == null) {
						if (this.playIntent == null) {
							doBindService();
							this.playIntent = new Intent(this, MusicService.class);
							startService(this.playIntent);
						}
						getMServ();
					}
					if (this.isPlaying()) {
						if (mServ == null) {
							if (playIntent == null) {
								doBindService();
								this.playIntent = new Intent(this, MusicService.class);
								startService(this.playIntent);
							}
							getMServ();
						}
						try { if (mServ != null) mServ.stopSound(); } catch (Exception e) {}
					}
					controller.setVisibility(View.GONE);
					viewBottom.setVisibility(View.GONE);
					this.stopplay = true;
					Toast toast = Toast.makeText(getApplicationContext(), "stop sound", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Playback resumes only when the current page index is above 0, and stopplay
					// is cleared either way.
					if (getOriPos() > 0) {
						setSound(getOriPos());
						viewBottom.setVisibility(View.VISIBLE);
						controller.setVisibility(View.VISIBLE);
						if (mServ == null) {
							if (this.playIntent == null) {
								doUnbindService();
								doBindService();
								this.playIntent = new Intent(this, MusicService.class);
								startService(this.playIntent);
							}
							getMServ();
						}
						if (mServ != null) {
							playSound(getOriPos());
						}
					}
					this.stopplay = false;
					Toast toast = Toast.makeText(getApplicationContext(), "play sound", Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			case R.id.menu_setting:
				Intent i = new Intent(this, AppPref.class);
				i.putExtra("isEnglish", true);
				try {
					startActivity(i);
				} catch (Exception e) {}
				break;
			case R.id.action_rate:
				// Tries the market: scheme first, and if no app handles it, opens the store's web
				// page instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
				break;
			case R.id.action_settings:
				// There is no break after this case, so control falls into default, which also
				// breaks.
				exitApp();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	SharedPreferences.OnSharedPreferenceChangeListener listener;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {}

	@Override
	public void onPause() {
		super.onPause();
		this.paused = true;
		// Attaches the listener while the activity is paused, so changes made on the settings
		// screen reach it.
		this.prefs.registerOnSharedPreferenceChangeListener(this.listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the controller only if it is missing after a pause, and shows it unless audio
		// is muted.
		if (this.paused) {
			if (controller == null) {
				setController();
				if (!isMute)
					controller.show(0);
			}
			this.paused = false;
		}
		// Detaches the listener on return, so edits made while this screen is in front are not
		// handled by it.
		this.prefs.unregisterOnSharedPreferenceChangeListener(this.listener);
	}

	@Override
	protected void onStop() {
		// The controller always exists here, because onCreate creates it.
		controller.hide();
		super.onStop();
	}

	//broadcast receiver for controller State
	private BroadcastReceiver onPrepareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			// Sent by the service when the player is prepared. The controller is shown then, and
			// any exception from doing so is ignored.
			try { controller.show(0); } catch (Exception e) {}
		}
	};

	private BroadcastReceiver onCompletionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Autoplay is re-read from preferences on each completion. For example, with autoplay
			// on and sound_pos 3, soundIndex becomes 4 and the pager moves to page 4, whose
			// onPageSelected may then play it.
			setAuto();
			if (isAuto) {
				int sound_pos = intent.getIntExtra("sound_pos", 0);
				if (sound_pos < 29) {
					setSound(sound_pos + 1);
					if (mViewPager != null)
						try { mViewPager.setCurrentItem(sound_pos + 1); } catch (Exception e) {}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		//Unregister/unbind from the Service
		doUnbindService();
		if (mServ != null) {
			mServ = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onPrepareReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onCompletionReceiver);

		ServiceConnection mConnection = new ServiceConnection() {

			// After binding, starts ZoomView through the bound KillNotificationsService, posts a
			// notification under NOTIFICATION_ID, and then unbinds this one-time connection.
			public void onServiceConnected(ComponentName className, IBinder binder) {
				((KillNotificationsService.KillBinder) binder).service.startService(new Intent(EnglishActivity.this, ZoomView.class));
				Notification notification = new Notification(R.drawable.ic_launcher, "Text", System.currentTimeMillis());
				Intent notificationIntent = new Intent(EnglishActivity.this, KillNotificationsService.class);
				PendingIntent contentIntent = PendingIntent.getActivity(EnglishActivity.this, 0, notificationIntent, 0);
				notification = Notification.Builder.recoverBuilder(EnglishActivity.this.getApplicationContext(), notification).setContentTitle("Text").setContentText("Text").setContentIntent(contentIntent).build();
				NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNM.notify(KillNotificationsService.NOTIFICATION_ID, notification);
				unbindService(this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {}

		};

		// Binding with BIND_AUTO_CREATE creates KillNotificationsService if it is not running. The
		// notification is posted only when the connection arrives.
		bindService(new Intent(this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
		super.onDestroy();
	}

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
		// Returns 0 whenever the service is missing, unbound or not playing, including while
		// paused.
		return mServ != null && this.mIsBound && mServ.isPng() ? mServ.getPosn() : 0;
	}

	@Override
	public int getDuration() {
		// Returns 0 under the same conditions as getCurrentPosition, and the service's duration
		// otherwise.
		return mServ != null && this.mIsBound && mServ.isPng() ? mServ.getDur() : 0;
	}

	@Override
	public boolean isPlaying() {
		// Reports false while unbound, even if the service is still alive.
		return (mServ != null && this.mIsBound) ? mServ.isPng() : false;
	}

	@Override
	public void pause() {
		// The flag is set even when the service is missing. playSound clears it on the next play.
		playbackPaused = true;
		if (mServ != null)
			mServ.pausePlayer();
	}

	@Override
	public void seekTo(int pos) {
		if (mServ != null)
			mServ.seek(pos);
	}

	@Override
	public void start() {
		if (mServ != null)
			mServ.go();
	}
}
