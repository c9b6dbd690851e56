/*
 * Loads one interstitial ad when constructed, then shows it on a random share of later calls to
 * showInterstitial. The constructor picks the ad unit from the EmulatorTest flag and attaches a
 * listener that only logs success or the failure reason from getErrorReason. It then builds a
 * matching request and starts loading. showInterstitial reads the same InterstitialAd, so it can
 * only show something once that load has finished.
 */
package ihl.pushback;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class ClassInter {

    /**
     * While true, both UnitID and the request use the test values instead of AdMobID.
     */
    private boolean EmulatorTest=true;
    private String AdMobID;
    private String EmulatorTestID="ca-app-pub-3940256099942544/1033173712";  //TEST ID


    private View viewAd=null;
    private InterstitialAd interstitialAd;
    private int interval=2;         // 0=none, 1=100%, 2=50%, 5=20%, 10=10%, 20=5%

    private String UnitID;

    ClassInter(Context context) {

        // app resources are only reachable through the app context
        AdMobID = context.getString(R.string.admob_interstitial_id);

        //set ad unit id
        if (EmulatorTest){
            UnitID=EmulatorTestID;
        }else{
            UnitID=AdMobID;
        }

        Log.d("debug", UnitID);


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(UnitID);



        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                Log.d("debug", "onAdLoaded()");

            }

            @Override public void onAdFailedToLoad(int error) {
                Log.d("debug", String.format("onAdFailedToLoad (%s)", getErrorReason(error)));

            }
        });


        AdRequest adRequest=null;
        // The test branch registers test devices on the request; the other branch sends a plain
        // request.
        if (EmulatorTest){
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(EmulatorTestID)
                    .build();
        }else{
            adRequest = new AdRequest.Builder().build();
        }

        // Loading starts here, once; nothing in this class asks for another ad after one has been
        // shown.
        interstitialAd.loadAd(adRequest);

    }


    /*****
     * show Interstitial ad
     ***/
    void showInterstitial(){

        // rand ranges from 0 to interval-1, and only 0 shows the ad. With interval 2, nextInt(2)
        // gives 0 or 1, so a loaded ad appears on about half the calls. Zero is tested first
        // because nextInt(0) throws.
        if (interval != 0) {

            Random random = new Random();
            int rand = random.nextInt(interval);
            Log.d("debug", "random=" + rand);

            //check random value
            if (rand == 0) {
                // A call that comes before loading ends, or after a failed load, only logs.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("debug", "Interstitial ad was not ready to be shown...... ");
                }
            }
        }

    }




    /**
     * Maps the four AdRequest error codes to their constant names; any other code yields an empty
     * string in the log line.
     */
    private String getErrorReason (int errorCode) {

        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "ERROR_CODE_NO_FILL";
                break;
        }

        return errorReason;
    }


}
