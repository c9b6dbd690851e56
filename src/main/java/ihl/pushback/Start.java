/*
 * Splash activity that locks orientation, starts TTSService, begins loading an interstitial ad and
 * runs a six-second countdown that fills a seven-step progress bar. When the countdown ends, a
 * loaded ad is shown, and its onAdClosed listener opens MainActivity. checkNetwork and haveNetwork
 * provide another path that tests connectivity first and retries through a blocking dialog. Every
 * route onward goes through openMainActivity, which finishes this activity.
 */
package ihl.pushback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Start extends Activity  {

    private InterstitialAd interstitial;
    Variables variables;

    private CountDownTimer mCountDownTimerLogo;
    InterstitialAd mInterstitialAd;
    CountDownTimer mCountDownTimer;
    private ProgressBar progressBar;
    /**
     * Bar maximum: the main countdown adds one step per tick, and onFinish always sets the bar to
     * this value.
     */
    private final Integer progressMax = 7;
    private int mProgressStatus = 0;
    private int mProgressStatusLogo = 0;

    private TextView textViewStart;

    /**
     * With the 1000 ms interval this gives about six ticks, so the bar reaches around 6 of 7
     * before onFinish fills it.
     */
    private static final long SPLASH_LENGTH_MILLISECONDS = 6000;
    private long mTimerMilliseconds;

    Intent myIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Guarded because SCREEN_ORIENTATION_LOCKED exists only from API 18 (JELLY_BEAN_MR2).
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        // Unlike ClassInter, this always uses the unit id from resources and a plain request
        // without test devices.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Only onAdClosed is overridden, and it can fire only after show, so setting the listener
        // after loadAd loses nothing here. Closing the ad is what moves the user on to
        // MainActivity.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openMainActivity();
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });



        textViewStart = findViewById(R.id.textView2);

        TextView start3 = findViewById(R.id.textView3);
        TextView start = findViewById(R.id.textView);


        progressBar = findViewById(R.id.progressBar);


        textViewStart.setText(getResources().getString(R.string.loadingt));


        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideltr);
        Animation myAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidertl);
        start.startAnimation(myAnim2);
        textViewStart.startAnimation(myAnim);


        //start TTS Service
        myIntent = new Intent(this, TTSService.class);
        // Started with this activity as context; a started service keeps running until stopped, so
        // it outlives this activity's finish().
        startService(myIntent);


        //progress update
        progressBar.setMax(progressMax);
        mProgressStatus = 0;
        progressBar.setProgress(mProgressStatus);

        // get variables class
        variables = (Variables) getApplicationContext();



        mCountDownTimer = new CountDownTimer(SPLASH_LENGTH_MILLISECONDS, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimerMilliseconds = millisUntilFinished;

                // Each tick appends one '。' to the loading text, so the dots roughly count
                // seconds.
                textViewStart.append("。");
                mProgressStatus++;
                // Clamps at progressMax in case the timer ticks more than seven times.
                if (mProgressStatus >= progressMax.intValue()){
                    mProgressStatus = progressMax;
                }
                progressBar.setProgress(mProgressStatus);

            }

            // Always ends on a full bar before either showing the ad or moving on.
            public void onFinish() {
                mProgressStatus = progressMax;
                progressBar.setProgress(mProgressStatus);

                // Without a loaded ad, MainActivity opens at once instead of waiting.
                if (mInterstitialAd.isLoaded()) {
                    displayInterstitial();
                } else {
                    openMainActivity();
                }

            }

        }.start();

    }



    /**
     * Alternative start path. When a network is up, it loads an ad into the interstitial field and
     * runs a faster countdown. When none is, it shows a non-cancelable dialog whose button calls
     * checkNetwork again, so the user loops here until connected.
     */
    private void checkNetwork() {
        if (haveNetwork()) {
            //connection good and load ad
            interstitial.loadAd(new AdRequest.Builder().build());

            mProgressStatus = 0;
            new CountDownTimer(SPLASH_LENGTH_MILLISECONDS, 500) {

                public void onTick(long millisUntilFinished) {
                    mTimerMilliseconds = millisUntilFinished;
                    textViewStart.append("。");
                    // Adds 5 per 500 ms tick, so the total passes progressMax 7 on the second
                    // tick; ProgressBar clamps the shown value to its max.
                    mProgressStatus = mProgressStatus + 5;
                    progressBar.setProgress(mProgressStatus);

                }

                public void onFinish() {
                    mProgressStatus = progressMax;
                    progressBar.setProgress(mProgressStatus);

                    displayInterstitial();

                    // Prepare the next interstitial ad
                    interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {


                            openMainActivity();
                            //prepare next Ad
                            interstitial.loadAd(new AdRequest.Builder().build());

                        }
                    });
                }

            }.start();

        } else {

            //not connected to network
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("網絡問題| Connection Error");
            builder.setMessage("\n\n請檢查網絡連線!\nCheck internet connection and try again\n");
            // Back cannot dismiss the dialog, so Try Again is the only way out.
            builder.setCancelable(false);

            builder.setPositiveButton("重試 | Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkNetwork();

                }
            });
            builder.create();
            builder.show();

        }

    }


    /**
     * Returns true as soon as any listed network reports CONNECTED; a missing connectivity service
     * or a null list counts as offline.
     */
    private boolean haveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

        }
        return false;
    }

    // Once the splash is gone, as after Back, the countdown must not open MainActivity.
    @Override
    protected void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    //show Ad
    private void displayInterstitial() {
        // With an ad, moving on waits for onAdClosed; without one, the click count is set to 10
        // before MainActivity opens.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            variables.setClickCount(10);
            openMainActivity();
        }
    }


    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return
     * here.
     */
    private void openMainActivity(){
        Intent intent = new Intent();
        intent.setClass(Start.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
