/*
 * Simulated incoming voice-call screen. onCreate starts SoundService and builds the views. The
 * caller's picture and name come from AppPreferences: a group member, a drawable found by name, or
 * a stored image URI. Answering with the camera button stops SoundService, starts a four-minute
 * timer and loops the voice_call sound. The end buttons, the timer's end and a resume after a
 * pause all run onBackPressed, which shows an interstitial when one is ready. The AdMob exit ad
 * lives in the static AppPreferences.interstitialAd, so an ad loaded here can be shown when a
 * later call screen exits.
 */
package com.ralnelor.bts.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

public class CallActivity extends AppCompatActivity
{
    /**
     * Created only when the call is answered and null before that, which is why onDestroy checks
     * it.
     */
    CountDownTimer callTimer;
    private TextView  timerText;
    private LinearLayout recordLayout,bluetoothLayout,speakerLayout,videoCallLayout,addCall2Layout,addCallLayout,muteLayout;
    /**
     * Set once by the camera button and never cleared. It blocks a second answer, and once set,
     * any resume ends the screen.
     */
    private Boolean callStarted=false;
    private ImageView camButton,endCallButton,micImage,finalCutImage,detailsImage;
    private TextView  nameText;
    /**
     * Grows by 1000 on each timer tick, so it counts ticks rather than reading a clock.
     */
    private long elapsedMillis=0;
    /**
     * False while muteLayout has zeroed the music stream.
     */
    private Boolean micOn=true;
    // The music stream level before mute, given back on unmute and when the screen closes.
    private int savedVolume;
    /**
     * Index into NetworkUtils.memberImagePaths and memberNames. It stays 0 unless a group member
     * is selected.
     */
    private int imageIndex=0;
    MediaPlayer ringtonePlayer;
    /**
     * Tells onBackPressed that answering has already stopped SoundService.
     */
    private boolean camActivated=false;
    private AppPreferences prefs;
    private InterstitialAd interstitialAd;
    /**
     * Lets onResume tell the first resume after creation apart from a return to the screen.
     */
    private boolean wasPaused=false;
    /**
     * Set in onCreate before initViews runs; used by the mute handler and by onDestroy.
     */
    private AudioManager audioManager;
    
    private void initViews()
    {
        prefs=new AppPreferences(getApplicationContext());
        // Keeps the display on for as long as the call screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        camButton=findViewById(R.id.btnCam);
        endCallButton=findViewById(R.id.btnEndCall);
        finalCutImage=findViewById(R.id.img_final_cut);
        nameText =findViewById(R.id.txt_name);
        recordLayout=findViewById(R.id.record_linear);
        addCallLayout=findViewById(R.id.addcall);
        bluetoothLayout =findViewById(R.id.bluetooth);
        speakerLayout =findViewById(R.id.speaker);
        addCall2Layout =findViewById(R.id.addcall2);
        videoCallLayout=findViewById(R.id.videocall);
        micImage=findViewById(R.id.img_mic);
        muteLayout=findViewById(R.id.mutelinear);
        timerText=findViewById(R.id.txt_count);
        detailsImage=findViewById(R.id.image_details);
        // The picture source is checked in this order. First, a group member's image, which Glide
        // loads from the stored identifier prefix joined to memberImagePaths[imageIndex].
        // Otherwise, a drawable looked up by name. Otherwise, a stored URI string.
        if(prefs.isGroupSelected())
        {
            imageIndex=prefs.getGroupNumber(0);
            String identifier=prefs.getStringByKey(AppPreferences.appIdentifier,"notfound");
            Glide.with(this).load(identifier+NetworkUtils.memberImagePaths[imageIndex]).into(detailsImage);
        }
        else if(prefs.isTypeBoolean())
        {
            String imageName=prefs.getImageName();
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
            // Resources.NotFoundException.
            Drawable image=getResources().getDrawable(getResources().getIdentifier(imageName,"drawable",getPackageName()));
            detailsImage.setImageDrawable(image);
        }
        else
        {
            String filePath=prefs.getImageName();
            // An empty path leaves the view's picture unchanged.
            if(!filePath.equals(""))
                detailsImage.setImageURI(Uri.parse(filePath));
        }
        // A group pick shows the member's name, as the incoming video call does.
        nameText.setText(prefs.isGroupSelected() ? NetworkUtils.memberNames[imageIndex] : prefs.getName());
        camButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Answering stops the service started in onCreate before the looping call audio
				// begins. A call already answered is not answered again.
				if (callStarted)
				    return;
				stopService(new Intent(CallActivity.this,SoundService.class));
			    callStarted=true;
			    camActivated=true;
			    // startCallTimer makes visible the record row and timer text that hideCallViews
			    // hid.
			    startCallTimer();
                // MediaPlayer.create returns a prepared player, so start can follow at once.
                // Looping keeps the sound going until onPause pauses it or onDestroy stops it.
                ringtonePlayer=MediaPlayer.create(CallActivity.this, R.raw.voice_call);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
			}
		});
        // Both end controls act like the system back key, so they share onBackPressed's ad and
        // SoundService handling.
        endCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        finalCutImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // This row and the four after it only show a "Disabled" toast.
        addCallLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(CallActivity.this,"Disabled",Toast.LENGTH_SHORT).show();
            }
        });
        videoCallLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(CallActivity.this,"Disabled",Toast.LENGTH_SHORT).show();
            }
        });
        bluetoothLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(CallActivity.this,"Disabled",Toast.LENGTH_SHORT).show();
            }
        });
        speakerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(CallActivity.this,"Disabled",Toast.LENGTH_SHORT).show();
            }
        });
        addCall2Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(CallActivity.this,"Disabled",Toast.LENGTH_SHORT).show();
            }
        });
        muteLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(micOn)
                {
                    micImage.setImageResource(R.drawable.ic_mic_off);
                    micOn=false;
                    // Muting only zeroes the music stream volume. Unmuting gives back the level it
                    // had before.
                    savedVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Flags of 0 change the level without showing the volume UI or playing a
                    // sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
                }
                else
                {
                    micImage.setImageResource(R.drawable.ic_mic_on);
                    micOn=true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume,0);
                }
            }
        });
        // The timer views stay hidden until the call is answered. The Facebook interstitial starts
        // loading now so it can be ready when the screen exits.
        hideCallViews();
        loadInterstitial();
    }
    
    public void loadInterstitial()
    {
        // The unit ID is read from preferences, with the FB_INTERSTITIALID string as the default.
        interstitialAd = new InterstitialAd(this,prefs.getStringByKey(AppPreferences.facebookInterstitialKey,getString(R.string.FB_INTERSTITIALID)));
        InterstitialAdListener adListener = new InterstitialAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {}
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // onBackPressed shows this ad instead of going back, so dismissing it is what
                // closes the call screen.
                finish();
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
    }
    
    public void loadExitAd()
    {
        // Each call replaces the static ad with a new one. onBackPressed shows it only after
        // isLoaded turns true, so an ad that finishes loading here can serve a later exit.
        AppPreferences.interstitialAd=new com.google.android.gms.ads.InterstitialAd(this);
        AppPreferences.interstitialAd.setAdUnitId(prefs.getStringByKey(AppPreferences.admobInterstitialKey,getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    
    public void hideCallViews()
    {
        recordLayout.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
    }
    
    public void startCallTimer()
    {
        recordLayout.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        // A total of 240000 ms with a tick every 1000 ms: the call runs four minutes, then
        // onFinish ends it.
        callTimer=new CountDownTimer(240000,1000)
        {
            @Override
    	    public void onTick(long millisUntilFinished)
    		{
                elapsedMillis+=1000;
                // Minutes and seconds are each taken modulo 60 and padded to two digits. Example:
                // at 75000 ms, minutes are 1 - 0 = 1 and seconds are 75 - 60 = 15, shown as
                // "01:15".
                String  callTime=String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)-TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedMillis)),TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)));
                timerText.setText(callTime);
    	    }
    	    @Override
    		public void onFinish()
    		{
                // The timer's end closes the call the same way the back key does.
                onBackPressed();
    		}
        };
        callTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Before answering, SoundService is still running and must be stopped here. After
        // answering, the camera button has already stopped it.
        if (!camActivated)
            stopService(new Intent(this, SoundService.class));
        // Order of preference: the shared AdMob interstitial when it exists and isLoaded() is true,
        // then the Facebook one if loaded, else a plain back. Every branch calls loadExitAd, so a
        // fresh ad is stored for the next exit.
        if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
            // The listener is attached just before show. Closing the ad then reloads the static
            // slot and finishes the screen.
            AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    loadExitAd();
                    finish();
                }
            });
            AppPreferences.interstitialAd.show();
        } else {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // The Facebook ad's dismiss listener calls finish, so this branch does not call
                // super.onBackPressed.
                loadExitAd();
                interstitialAd.show();
            } else {
                loadExitAd();
                super.onBackPressed();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Only on a fresh start, not on recreation from saved state, the IsBroadcasted extra is
        // removed from the intent.
        if (savedInstanceState==null && getIntent().getExtras()!=null)
            getIntent().removeExtra("IsBroadcasted");
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        // SoundService runs from creation until the call is answered or the screen is left.
        startService(new Intent(this, SoundService.class));
        // initViews comes after audioManager is set, because the mute handler it installs reads
        // that field.
        initViews();
    }
    
    @Override
	protected void onDestroy()
	{
        // Released whether it plays or was paused by onPause.
        if (ringtonePlayer!=null)
        {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }
        // Closing while muted gives the music stream its earlier level back.
        if (!micOn)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume,0);
        // The Facebook interstitial is released, and the timer is cancelled so onFinish cannot run
        // onBackPressed on a destroyed activity.
        if (interstitialAd!=null)
            interstitialAd.destroy();
        if(callTimer!=null)
		    callTimer.cancel();
	    super.onDestroy();
	}
    
    @Override
	protected void onPause()
	{
        // Records that the screen left the foreground so that onResume can react when it returns.
        wasPaused=true;
        if(ringtonePlayer!=null && ringtonePlayer.isPlaying())
	        ringtonePlayer.pause();
        super.onPause();
    }
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    if (!callStarted)
	    {
	        // The first resume after onCreate has wasPaused false and returns here.
	        if (!wasPaused)
	            return;
	        if (ringtonePlayer!=null)
	        {
	            ringtonePlayer.start();
	            return;
	        }
	    }
	    // Reached on any resume after answering, and on a resume after a pause before answering
	    // when there is no player to restart.
	    onBackPressed();
    }
}
