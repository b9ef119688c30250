/*
 * Plays a chain of MP3 assets in the order of the sounds array through one MediaPlayer, for
 * clients that bind and get the instance via ServiceBinder. A client calls setMusic then
 * playMusic. prepareAsync leads to onPrepared, which starts playback, shows a "Playing"
 * notification and broadcasts MEDIA_PLAYER_PREPARED locally. On completion, onCompletion
 * broadcasts CHANGE_VIEWPAGER with the finished index. It then advances through playNext while
 * auto is on and mute is off, stopping after the last asset. stopMusic releases the player and
 * nulls it, and only onCreate makes a new one, so stop, getPosn, getDur, pausePlayer, seek and go
 * must not be called after onDestroy.
 */
package com.taldatia.almasurat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

public class MusicService extends Service implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    NotificationManager mNotificationManager;
    /**
     * Returned from onBind. Its getService hands clients this very instance for direct in-process
     * calls.
     */
    private final IBinder mBinder = new ServiceBinder();
    private MediaPlayer mPlayer = null;
    /**
     * Index into sounds that selects both the asset and the notification text. It is set by
     * setMusic and advanced by playNext.
     */
    private int soundIndex = 0;

    Notification mNotification = null;
    /**
     * The same id is used for startForeground and notify, so each new track replaces the previous
     * notification.
     */
    final int NOTIF_ID = 1999;

    /**
     * These two flags together decide in onCompletion whether the next track starts automatically.
     */
    private boolean isAuto = true;
    private boolean isMute = false;
    
    public MediaPlayer getPlayer(){
    	return mPlayer;
    }
    
    @Override
    public 	IBinder onBind(Intent intent){
        return mBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent){
        // Returning false means onRebind is not called on later binds. The player is kept for the
        // next bind and released in onDestroy.
        stopSound();
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        soundIndex = 0;
        // The player is created once per service instance, and initMusicPlayer must register the
        // listeners before any playMusic.
        mPlayer = new MediaPlayer();
        initMusicPlayer ();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if(mPlayer!=null) mPlayer.setVolume(100, 100);
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    /**
     * This only records the index and does not start playback. It must be within 0 to 28, the 29
     * entries of sounds, because playMusic's catch blocks do not cover an out-of-range array
     * index.
     */
    public void setMusic(int index){
        soundIndex = index;
    }
    
    public int getMusic(){
        return soundIndex;
    }

    public void initMusicPlayer (){
        // A partial wake lock keeps the CPU running during playback with the screen off. This
        // needs the WAKE_LOCK permission.
        mPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }
    
    public  class ServiceBinder extends Binder{
        MusicService getService() {
            return MusicService.this;
        }
    }

    public void restartMusic(){
    }
    
    public void stop(){
        mPlayer.stop();
    }
    /**
     * Asset names indexed by soundIndex. The notification strips "_s.mp3", so index 2 shows "Al
     * Fatihah" and "Doa 10_s.mp3" shows "Doa 10".
     */
    String [] sounds = { "basmallah_s.mp3", "ta'awudz_s.mp3", "Al Fatihah_s.mp3", "Al Baqarah ayat 1 - 5_s.mp3", "Al Baqarah ayat 255 - 257_s.mp3", "Al Baqarah ayat 284 - 286_s.mp3", "Al Ikhlas_s.mp3",  "Al Falaq_s.mp3", "An Naas_s.mp3", "Doa 1_s.mp3", "Doa 2_s.mp3", "Doa 3_s.mp3", "Doa 4_s.mp3", "Doa 5_s.mp3", "Doa 6_s.mp3", "Doa 7_s.mp3", "Doa 8_s.mp3", "Doa 9_s.mp3", "Doa 10_s.mp3", "Doa 11_s.mp3", "Doa 12_s.mp3", "Doa 13_s.mp3", "Doa 14_s.mp3", "Doa 15_s.mp3", "Doa 16_s.mp3", "Doa 17_s.mp3", "Doa 18_s.mp3" , "Ar Rabitah 1_s.mp3", "Ar Rabitah 2_s.mp3"};
    
    @SuppressWarnings("deprecation")
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayer.start();
        // From API 16 (Notification.Builder.build()) the service plays in the foreground, under
        // the "Playing" notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	        Intent notIntent = new Intent(this, MainActivity.class);
	        notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendInt = PendingIntent.getActivity( this, 0,  notIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT );

            //Build notification
            Notification.Builder builder = new Notification.Builder( this );
            builder.setContentIntent( pendInt )
                    .setSmallIcon( R.drawable.ic_launcher )
                    .setTicker( sounds[getMusic()].replaceAll("_s.mp3", "") )
                    .setOngoing( true )
                    .setContentTitle( "Playing" )
                    .setContentText(sounds[getMusic()].replaceAll("_s.mp3", "") );

            Notification not = builder.build();

            // Sent after start, so receivers see a player that is already playing.
            Intent onPreparedIntent = new Intent("MEDIA_PLAYER_PREPARED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(onPreparedIntent);

            // Running in the foreground with an ongoing notification makes the system much less
            // likely to kill the service during playback.
            startForeground(NOTIF_ID, not);
	   } else{
	    	 getApplicationContext();
	    	 NotificationManager mNotificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);
	    	               
	    	 //Build notification
	    	 Notification notification= new Notification(R.drawable.ic_launcher, 
	    	          sounds[getMusic()].replaceAll("_s.mp3", ""), System.currentTimeMillis());
	    	 
	    	 Intent notificationIntent = new Intent(this, MainActivity.class);
	    	 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 PendingIntent contentIntent = 
	    	           PendingIntent.getActivity(this, NOTIF_ID,  
	    	           notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    	 notification.flags     |= Notification.FLAG_ONGOING_EVENT;
	    	 notification.flags     |= Notification.FLAG_AUTO_CANCEL;
	    	               
	    	 notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle("Playing")
	    	                                       .setContentText(sounds[getMusic()].replaceAll("_s.mp3", ""))
	    	                                       .setContentIntent(contentIntent).build();

             Intent onPreparedIntent = new Intent("MEDIA_PLAYER_PREPARED");
             LocalBroadcastManager.getInstance(this).sendBroadcast(onPreparedIntent);

    	     mNotificationManager.notify(NOTIF_ID, notification);									                   
	   }
    }

    @Override
    public void onDestroy() {
        // Drops the foreground notification before the player is released.
        stopForeground(true);
        stopMusic();
        super.onDestroy();
    }

    public void playMusic(){
        // reset returns the player to Idle whatever state the previous track left it in, which
        // setDataSource requires.
        mPlayer.reset();
        try{
        	    // openFd needs the asset stored uncompressed in the APK.
        	    AssetFileDescriptor afd = getAssets().openFd(sounds[getMusic()]);
                // The offset and length are needed because the descriptor refers to the whole APK
                // file.
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player holds its own reference once setDataSource returns, so the descriptor
                // can be closed here.
                afd.close();
        } catch (IllegalArgumentException e) {
               e.printStackTrace();
        } catch (IllegalStateException e) {
               e.printStackTrace();
        } catch (IOException e) {
               e.printStackTrace();
        }
        // Preparation runs asynchronously, and playback begins only when onPrepared is called
        // back.
        mPlayer.prepareAsync();
    }
    
    /**
     * Frees the native player. After this, isPng is the only accessor that checks for null.
     */
    public void stopMusic(){
 	   if(mPlayer != null){
 	      mPlayer.stop();
 	      mPlayer.reset();
 	      mPlayer.release();
 	      mPlayer = null;
 	   }
    }

    /**
     * Unlike stopMusic, this keeps the player object for reuse and is what onUnbind calls.
     */
    public void stopSound() {
        if(mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra){
        mp.reset();
        return false;
    }
    
    public int getPosn(){
        return mPlayer.getCurrentPosition();
    }
    
    public int getDur(){
        return mPlayer.getDuration();
    }

    public boolean isPng(){
        // Returns false once stopMusic has released the player.
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }
    
    public void pausePlayer(){
        mPlayer.pause();
    }
    
    public void seek(int posn){
        mPlayer.seekTo(posn);
    }

    public void go(){
        mPlayer.start();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
    	// Sent before any reset or advance, with sound_pos holding the index of the track that
    	// just ended.
    	Intent onCompletionIntent = new Intent("CHANGE_VIEWPAGER");
        onCompletionIntent.putExtra("sound_pos", getMusic());
        LocalBroadcastManager.getInstance(this).sendBroadcast(onCompletionIntent);

    	// Only a player reporting a positive position is reset and allowed to auto-advance.
    	if(mPlayer.getCurrentPosition()>0) {
            mp.reset();
            if(getIsAuto() && !getIsMute()) {
                playNext();
            }
        }
    }

    public void setIsAuto(boolean auto){
        isAuto = auto;
    }

    public boolean getIsAuto() {
        return isAuto;
    }

    public void setIsMute(boolean mute) {
        isMute = mute;
    }

    public boolean getIsMute() {
        return isMute;
    }

    public void playNext() {
        // For example, after index 28 finishes the index becomes 29, which equals sounds.length,
        // so nothing plays and the chain ends. setMusic must then be called before playing again.
        soundIndex = soundIndex + 1;
        if(soundIndex < sounds.length)
            playMusic();
    }
}
