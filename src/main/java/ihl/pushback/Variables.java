/*
 * Application subclass that holds app-wide state in a single instance: a click count, list
 * position, ad counters, song and image arrays, speech rate and pitch, a stored Intent and an
 * interstitial ad. onCreate sets the starting values, and callers read and change them through
 * plain getters and setters.
 */
package ihl.pushback;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Values live only in memory for the life of the process and reset to the onCreate defaults when
 * the process restarts.
 */
public class Variables extends Application {
    private Integer mClickCount;
    private Integer listPosition;
    private Integer adShown;
    private Integer adInterval;
    private Integer[] myImgid;
    private String[] Songs;
    private String[] Songs2;
    private Float mySpeed;
    private Float myPitch;
    private InterstitialAd interstitial;
    private Intent myIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mClickCount = 0;
        this.listPosition = 0;
        this.adShown = 0;
        // The ad interval starts at 2; the code that compares it with the click and ad counters is
        // not in this class.
        this.adInterval = 2;
        this.Songs = null;
        this.Songs2 = null;
        // The chained assignment sets both rate and pitch to 1.0 before any setter is called.
        this.mySpeed =this.myPitch= 1f;
        this.myImgid = null;
    }

    public void setMySpeed(Float myspeed) {
        this.mySpeed= myspeed;
    }

    public Float getMySpeed() {
        return this.mySpeed;
    }

    public void setMyPitch(Float myPitch) {
        this.myPitch= myPitch;
    }

    public Float getMyPitch() {
        return this.myPitch;
    }

    public InterstitialAd getInterstitial() {
        return this.interstitial;
    }

    /**
     * The argument is ignored. Each call builds and starts loading a new interstitial, and
     * getInterstitial returns that new ad afterward.
     */
    public void setInterstitial(InterstitialAd _interstitial) {
        this.loadInterstitial();
    }

    /**
     * Creates the ad from the application context, sets its unit id from the admob_interstitial_id
     * string resource, and starts loading it with a default AdRequest. Until this runs,
     * getInterstitial returns null.
     */
    private void loadInterstitial() {
        interstitial = new InterstitialAd(Variables.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(this.getString(R.string.admob_interstitial_id));
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
    }

    public void setMyImgid(Integer[] imgid) {
        this.myImgid = imgid;
    }

    public Integer[] getMyImgid() {
        return this.myImgid;
    }

    public void setMyIntent(Intent _intent) {
        this.myIntent = _intent;
    }

    public Intent getMyIntent() {
        return this.myIntent;
    }

    public String[] getSongs() {
        return this.Songs;
    }

    public void setSongs(String[] _songs) {
        this.Songs = _songs;
    }

    public String[] getSongs2() {
        return this.Songs2;
    }

    public void setSongs2(String[] _songs2) {
        this.Songs2 = _songs2;
    }

    public Integer getClickCount() {
        return this.mClickCount;
    }

    public void setClickCount(Integer _clickCount) {
        this.mClickCount = _clickCount;
    }

    public Integer getListPosition() {
        return this.listPosition;
    }

    public void setListPosition(Integer _listPosition) {
        this.listPosition = _listPosition;
    }

    public Integer getAdShown() {
        return this.adShown;
    }

    public void setAdShown(Integer _adShown) {
        this.adShown = _adShown;
    }

    public Integer getAdInterval() {
        return this.adInterval;
    }

    public void setAdInterval(Integer _adInterval) {
        this.adInterval = _adInterval;
    }
}
