/*
 * Posts a notification showing one quote picked at random from the text array each time this
 * receiver gets a broadcast. DeviceBootReceiver schedules that broadcast daily at 16:30. Tapping
 * the notification opens MainActivity as the root of a fresh task. The fixed id means each evening
 * notification replaces the previous evening one.
 */
package com.taldatia.almasurat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Random;

public class AlarmReceiverSore extends BroadcastReceiver {

    /**
     * The quote pool, identical to AlarmReceiverPagi's but held separately, so edits must be made
     * in both. Its length alone bounds the random index.
     */
    String [] text = {"“Maka ingatlah pada-Ku, maka Aku akan mengingat kalian.” (Al Baqarah: 152)",
                      "“Dzikir pada hati semisal air yang dibutuhkan ikan.”(Ibnu Taimiyah)",
                      "“Janganlah kamu berduka cita, Sesungguhnya Allah beserta kita.” (At Taubah: 40)",
                      "“Hendaklah lisanmu senantiasa basah dengan berzikir pada Allah.” (HR. Tirmidzi no. 3375)",
                      "“Dan bertasbihlah kepada-Nya pada waktu pagi dan petang.” (Al-Ahzâb:42).",
                      "“Dan sungguh, dzikir kepada Alloh adalah sesuatu yang sangat besar.” (Al-Ankabut : 45)",
                      "“Dan sebutlah nama Rabbmu pada (waktu) pagi dan petang.”(Al-Insân:25)" };

    /**
     * The suppression covers the deprecated Notification constructor and field writes in the
     * fallback branch.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Notification.Builder.build() needs API 16; every device the app supports takes this
        // branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            NotificationManager mNM = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
            Intent notIntent = new Intent( context, MainActivity.class);
            // A receiver context is not an Activity, so NEW_TASK is required to launch one.
            // CLEAR_TASK removes whatever task was open beneath it.
            notIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            // Request code 0 plus FLAG_UPDATE_CURRENT makes every evening fire reuse and refresh
            // the same PendingIntent.
            PendingIntent pendInt = PendingIntent.getActivity( context, 0,  notIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT );

            //Build notification
            Notification.Builder builder = new Notification.Builder( context );


            /*   Tampilkan tulisan yang akan muncul di notifikasi android
                sesuai data text yang ada pada string array text -------- */

            Random random = new Random();
            // nextInt(7) gives 0 to 6, so for example a result of 2 shows the At Taubah quote.
            int rand = random.nextInt(text.length);
            if (rand == text.length)
                rand--;
            String contenttext = text[rand];

            // The notification dismisses itself on tap, and DEFAULT_ALL asks for default sound,
            // vibration and lights together.
            builder.setContentIntent( pendInt )
                    .setSmallIcon( R.drawable.ic_launcher )
                    .setTicker( "Al Masurat" )
                    .setContentTitle( "Al Matsurat" )
                    .setContentText( contenttext )
                    .setWhen( System.currentTimeMillis() )
                    .setAutoCancel( true )
                    .setDefaults( Notification.DEFAULT_ALL );

            Notification not = builder.build();
            // Id 99991 differs from the morning receiver's 99999, so the two notifications never
            // overwrite each other.
            mNM.notify( 99991, not );

        }else{

            NotificationManager mNM = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
            Intent notIntent = new Intent( context, MainActivity.class);
            notIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            PendingIntent pendInt = PendingIntent.getActivity( context, 0,  notIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT );

            Random random = new Random();
            int rand = random.nextInt(text.length);
            if (rand == text.length)
                rand--;
            String contenttext = text[rand];

            //Build notification
            Notification notification= new Notification(R.drawable.ic_launcher, contenttext, System.currentTimeMillis());

            // The fallback requests sound and vibration but leaves out the lights default used
            // above.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Rebuilds through a Builder so the title, quote and tap intent are attached.
            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("Al Matsurat").setContentText(contenttext).setContentIntent(pendInt).build();

            mNM.notify(99991, notification);
        }

    }
}
