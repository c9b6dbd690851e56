/*
 * Displays one entry passed in the starting Intent. The reader can resize its text, mark a reading
 * position by tapping, and have the entry read aloud through requests to TTSService. onCreate runs
 * in a fixed order: the saved language, pitch and speed are loaded before the first service start,
 * then loadEntry fills the views and sets indexPos, and only then is that entry's saved reading
 * offset loaded and highlighted. Clicks are counted on the shared Variables application object
 * through addClick and checkAd, and checkAd shows an interstitial ad once the count passes a
 * threshold that depends on how many ads were shown. Settings are kept in SharedPreferences files,
 * and the options menu changes the language and voice settings.
 */
package ihl.pushback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Detail extends AppCompatActivity {

    /**
     * In the shown code, languageToLoad is "yue" or "zh-TW" and is sent as langType. item is the
     * raw '|' separated entry from the Intent, and mean is the text read aloud. playing is "Y"
     * when the next press of buttonSound should start speech and "N" when it should stop.
     */
    private String languageToLoad, item, mean, playing;
    private TextView textViewDetail, textViewName, textViewQi, textViewSo, textViewKim;
    private Button buttonInfo, buttonMean, buttonSound;
    private Integer[] UsedImgid;//id of used images array
    private String [] Songs2;
    private String detailTxtToSay = "";
    private Integer clickCount = 0;
    private Integer adShown = 0;
    /**
     * One-element array holding the current text size, which setTextSize(float) treats as sp. The
     * buttons keep it between 4 and 70, and initialSize is the reset value.
     */
    private final float[] size = new float[]{18};
    private final Integer initialSize = 18;
    private float speed = 1.0f, pitch = 1.0f;
    /**
     * txtNum is the character offset where reading resumes, saved separately for each entry.
     * indexPos is the entry position from the Intent and selects the Songs2 text, the UsedImgid
     * image and the preferences key for txtNum.
     */
    private Integer txtNum = 0, indexPos = 0;
    private final Handler refreshHandler = new Handler();
    Boolean bannerShown = false;
    private int REFRESH_RATE_IN_SECONDS = 5;
    boolean mTryAgain = true;
    MediaPlayer player;

    //for google ad
    private Intent myIntent;
    AdRequest adRequest;
    AdView adView;
    private InterstitialAd interstitial;
    InterstitialAd mInterstitialAd;
    Variables variables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the view
        setContentView(R.layout.detail);

        // SCREEN_ORIENTATION_LOCKED is only available from API 18, so the call is guarded by the
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        //initialize Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //load banner ad
        adView = findViewById(R.id.adView);//set unit Id in xml
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });


        //load interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id ));

        //request to load the ad
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //to listen to the ad is closed, and refresh new ad to show next time
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Loading a fresh ad after the current one closes means checkAd usually finds
                // isLoaded() true the next time the threshold is passed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());//load next time
            }
        });


        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //send data to analytics
        try{
            // Logs one SELECT_CONTENT event with fixed values; any failure is swallowed, so
            // analytics cannot stop the screen from opening.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch(Exception i){

        }

        // initialize TTS service
        myIntent = new Intent(Detail.this, TTSService.class);
        // The application object is cast to Variables. Click counts, ad counts, pitch and speed
        // kept there live longer than this activity, so they carry over when the screen is opened
        // again.
        variables = (Variables) getApplicationContext();

        final ImageButton imageButton = findViewById(R.id.imageButton);
        final Button buttonSize = findViewById(R.id.buttonSize),
                buttonSize2 = findViewById(R.id.buttonSize2),
                buttonSize3 = findViewById(R.id.buttonSize3);
        buttonInfo = findViewById(R.id.buttonInfo);
        buttonMean = findViewById(R.id.buttonMean);
        buttonSound = findViewById(R.id.buttonSound);
        final LinearLayout linearLayout1 = findViewById(R.id.linearLayout1);
        LinearLayout linearLayout2 = findViewById(R.id.linearLayout2);
        LinearLayout linearLayout3 = findViewById(R.id.linearLayout3);
        textViewDetail = findViewById(R.id.textViewResult);
        textViewName = findViewById(R.id.textViewName);
        textViewQi = findViewById(R.id.textViewQi);
        textViewSo = findViewById(R.id.textViewSo);
        textViewKim = findViewById(R.id.textViewKim);

        //obtain from shared variables
        Songs2 = variables.getSongs2();
        UsedImgid = variables. getMyImgid();

        try{ loadLanguage();
        }catch (Exception e){
            // If reading the language fails, "zh-TW" is used. languageToLoad must not stay null
            // because onCreateOptionsMenu switches on it.
            languageToLoad = "zh-TW";
        }
        try{
            loadPitch();
            // The loaded pitch and speed are copied into Variables because the voice dialog reads
            // them back from there.
            variables.setMyPitch(pitch);
        }catch (Exception e){

        }

        try{
            loadSpeed();
            variables.setMySpeed(speed);
        }catch (Exception e){

        }

        // initialize TTS service
        myIntent.putExtra("word","");
        // Speed and pitch travel as strings in the extras; this first start sends an empty word
        // together with the stored values.
        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
        startService(myIntent);

        try{
            // loadEntry throws if the Intent has no extras or indexPosition is not a number. The
            // exception is swallowed here, so indexPos stays 0 and loadEntry leaves the views
            // unfilled.
            loadEntry();
        }catch(Exception k){}

        // when the user click on the image button
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this one; checkAd still runs afterwards and
                // counts the click.
                Intent intent = new Intent();
                intent.setClass(Detail.this, MainActivity.class);
                startActivity(intent);
                finish();
                checkAd(1);
            }
        });

        //adjust text size
        try {loadSize();}
        catch (Exception e) {;}
        // The stored size is read before this first setTextSize, so a size chosen on an earlier
        // visit is applied; with nothing stored it is 18.
        textViewDetail.setTextSize(size[0]);

        buttonSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows by one until it reaches 70, after which presses only count the click; for
                // example 18 becomes 19 and 19 is saved. The size buttons use addClick, which
                // counts but never shows an ad, unlike the other buttons, which call checkAd.
                if (size[0] < 70) {
                    size[0] = size[0] + 1;
                    saveSize((int) size[0]);
                    textViewDetail.setTextSize(size[0]);
                }
                addClick(1);
            }
        });
        buttonSize2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks by one down to a floor of 4.
                if (size[0] > 4) {
                    size[0] = size[0] - 1;
                    saveSize((int) size[0]);
                    textViewDetail.setTextSize(size[0]);
                }
                addClick(1);
            }
        });
        buttonSize3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to initialSize and saves it, so the next visit also starts at 18.
                size[0] = initialSize;
                saveSize((int) size[0]);
                textViewDetail.setTextSize(size[0]);
                addClick(1);
            }
        });

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // split takes a regex, so the pipe is escaped; "a|b|c" gives field 1 "b". The new
                // text replaces the detail view's content along with its highlight spans.
                String [] separated = item.split("\\|");
                textViewDetail.setText(separated[1]);
                buttonInfo.setBackgroundResource(R.drawable.btntest);
                buttonMean.setBackgroundResource(R.drawable.btntest3);
                checkAd(1);
            }
        });

        buttonMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the two button backgrounds, then opens MessageImg with the image at
                // indexPos and the current Qi and So texts.
                buttonInfo.setBackgroundResource(R.drawable.btntest3);
                buttonMean.setBackgroundResource(R.drawable.btntest);
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale2);
                textViewName.startAnimation(shake);

                final MessageImg msgbox = new MessageImg(Detail.this);
                msgbox.setCancelable(true);
                msgbox.show();
                // UsedImgid is indexed by the same position as Songs2, so indexPos must be within
                // its length.
                msgbox.imageView.setBackgroundResource(UsedImgid[indexPos]);
                msgbox.textView1.setText(textViewQi.getText().toString());
                msgbox.textView2.setText(textViewSo.getText().toString());
                checkAd(1);
            }
        });

        //set the listener for play song function
        playing = "Y";
        // Starts in the "Y" state, so the first press begins speech.
        buttonSound.setBackgroundResource(R.drawable.play);

        //set the listener for play song function
        buttonSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing.equals("Y")) {


                        //use a try catch block in case the saved position is out of range
                        try{
                            // For example, a mean of 50 characters with txtNum 20 gives characters
                            // 20 to 49; a txtNum beyond 50 throws, and the whole of mean is used.
                            detailTxtToSay = mean.substring(txtNum , mean.length());
                        } catch (Exception t){
                            detailTxtToSay = mean;
                        }

                    //if yes, prepare sound and play
                    speech (detailTxtToSay);

                    myIntent.putExtra("langType", languageToLoad);
                    startService(myIntent);

                    //set listener to click again to stop and enable flag "N"
                    playing = "N";
                    buttonSound.setBackgroundResource(R.drawable.stop);
                } else {
                    //if stopped, set the flag so the sound function is enabled when the button is clicked again
                    myIntent.putExtra("word", "");
                    // The stop branch sends an empty word with the current language and returns
                    // the flag to "Y".
                    myIntent.putExtra("langType", languageToLoad);
                    startService(myIntent);

                    playing = "Y";
                    buttonSound.setBackgroundResource(R.drawable.play);
                }
                // checkAd counts every press of this button, whether it starts or stops speech.
                checkAd(1);
            }
        });


        // set the animation for the linear layouts
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideltr);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidertl);
        linearLayout1.startAnimation(animation2);
        linearLayout2.startAnimation(animation1);
        linearLayout3.startAnimation(animation2);

        //to set the scroll bar
        //initialize
        textViewDetail.setMovementMethod(LinkMovementMethod.getInstance());

        // load the last read position
        try {loadReadIndex(String.valueOf(indexPos));}
        catch (Exception e) {;}
        // The saved offset is read only after loadEntry has set indexPos, because the preferences
        // file and key are named after it.
        try {highlighttxt(textViewDetail, txtNum);}
        catch (Exception e) {;}

        //color part of the TextView's text so that reader knows where to drag to
        textViewDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger lift saves a position, not each down or move event.
                // getOffsetForPosition maps the touch to the nearest character offset, which is
                // saved for this entry and painted as the new reading point.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    txtNum = textViewDetail.getOffsetForPosition(event.getX(), event.getY());
                    saveReadIndex(String.valueOf(indexPos), txtNum );
                    highlighttxt(textViewDetail, txtNum);
                    checkAd(1);
                }
                // Returning false leaves the event to the TextView, so the link movement method
                // still handles scrolling and links.
                return false;
            }
        });

        checkAd(2);
    }//end of onCreate


    /**
     * Paints characters [0, value) in one color and [value, length) in another. For example, a
     * length of 100 and a value of 30 gives characters 0..29 and 30..99. The cast needs the
     * TextView's text to be Spannable.
     */
    private void highlighttxt(final TextView textView, Integer value){
        Spannable textViewContent = (Spannable) textView.getText();
        int highlightStart = 0;
        int highlightEnd = value;
        int highlightEnd2 = textView.length();
        textViewContent.setSpan(new ForegroundColorSpan(Color.parseColor("#BEBEBE")),
                highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewContent.setSpan(new ForegroundColorSpan(Color.parseColor("#303F9F")),
                highlightEnd, highlightEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the word around offset by walking left and right until a space, a newline or the
     * string edge. It first moves an offset that equals the length, or sits on a space, back by
     * one, and at the end drops one trailing , . ! ? : or ;. The string must be non-empty.
     * Example: "go." with offset 3 moves to 2, wordStart walks past 0 and is reset to 0, wordEnd
     * walks to 3, and the '.' is dropped, giving "go".
     */
    private String findWordForRightHanded(String str, int offset) {
        // When offset is pointing to the space between words,
        // select the previous word.
        if (str.length() == offset) {
            offset--;
        }
        if (str.charAt(offset) == ' ') {
            offset--;
        }

        int wordStart = offset;
        int wordEnd = offset;
        // Find the start of the word
        try {
            while ((str.charAt(wordStart) != ' ' && str.charAt(wordStart) != '\n')) {
                wordStart--;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Walking past index 0 throws, and the catch turns that into the start of the string.
            wordStart=0;
        }

        // Find the end of the word
        try {
            while ((str.charAt(wordEnd) != ' ' && str.charAt(wordEnd) != '\n')) {
                wordEnd++;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Walking past the last character throws, and the catch clamps wordEnd to the length.
            wordEnd=str.length();
        }

        // Omit punctuation and border spaces
        if (str.charAt(wordEnd-1)==',' ||
                str.charAt(wordEnd-1)=='.' ||
                str.charAt(wordEnd-1)=='!'||
                str.charAt(wordEnd-1)=='?'||
                str.charAt(wordEnd-1)==':'||
                str.charAt(wordEnd-1)==';'){
            return (String) str.subSequence(wordStart, wordEnd-1);
        } else {
            return (String) str.subSequence(wordStart, wordEnd);
        }

    }

    /**
     * Builds the spoken text from the Mean button label, then the Qi, So and Kim views each
     * preceded by its R.string label, then textToSay. A nonzero txtNum adds R.string.contin in
     * front. The method only sets the "word" extra and does not start the service.
     */
    private void speech(String textToSay) {

        if (txtNum != 0){
            myIntent.putExtra("word",
                    getResources().getString(R.string.contin)
                            +buttonMean.getText().toString()
                            +getResources().getString(R.string.qi)
                            +textViewQi.getText()
                            +getResources().getString(R.string.son)
                            +textViewSo.getText()
                            +getResources().getString(R.string.kim)
                            +textViewKim.getText()
                            + textToSay);
        } else {
            myIntent.putExtra("word",
                    buttonMean.getText().toString()
                            +getResources().getString(R.string.qi)
                            +textViewQi.getText()
                            +getResources().getString(R.string.son)
                            +textViewSo.getText()
                            +getResources().getString(R.string.kim)
                            +textViewKim.getText()
                            + textToSay);
        }


    }


    /**
     * Adds n to the shared click count without checking whether an ad is due.
     */
    private void addClick(int n){

        clickCount = variables.getClickCount();
        clickCount = clickCount + n;
        variables.setClickCount(clickCount);
    }

    /**
     * Adds a to the shared click count and shows the interstitial once the count exceeds adShown *
     * adInterval + 3. Example: adShown 2 and adInterval 3 give a threshold of 9, so the count must
     * reach 10. When an ad is shown, the count returns to 0 and adShown rises by one, wrapping
     * from values above 4 back to 1; for a positive adInterval, the threshold grows with each ad
     * until the wrap.
     */
    private void checkAd (int a) {
        clickCount = variables.getClickCount();
        clickCount = clickCount + a;
        variables.setClickCount(clickCount);

        adShown = variables.getAdShown();
        Integer adInterval = variables.getAdInterval();

        if (clickCount > (adShown * adInterval +3 )) {
            if (mInterstitialAd.isLoaded()) {
                clickCount = 0;
                variables.setClickCount(clickCount);
                //check if overshoot, set back to 1 if yes
                if (adShown > 4) {
                    adShown = 1;
                    variables.setAdShown(adShown);
                } else {
                    adShown = adShown + 1;
                    variables.setAdShown(adShown);
                }
                mInterstitialAd.show();
            } else {
                // If no ad is ready, a load starts unless one is already running. The count is
                // kept, so the next counted click tries again.
                if(!mInterstitialAd.isLoading()){
                    AdRequest request = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(request);
                }
            }
        }
    }


    /**
     * Reads "language" from "myPrefsKey", defaulting to "zh-TW"; the same file also stores
     * pitchFloat and speedFloat.
     */
    private void loadLanguage() {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        if (pref != null) {
            languageToLoad = pref.getString("language","zh-TW");
        }
    }

    private void saveLanguage(String a) {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("language", a);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }


    /**
     * Reads "item" and the String extra "indexPosition", then fills the views from fields 0 to 6
     * of the '|' split. Position 0 shows field 0 alone and reads field 6. Any other position shows
     * fields 0 to 3 joined by " | " as the name, puts fields 4, 5 and 6 in Qi, So and Kim, and
     * reads Songs2[indexPos]. Example: "a|b|c|d|e|f|g" at position 2 gives the name "a | b | c |
     * d" and reads Songs2[2]. An item with fewer than seven fields throws inside the try and
     * leaves the views partly set.
     */
    private void loadEntry() {


        String [] separated;
        Bundle extras = getIntent().getExtras();
        item = extras.getString("item");
        indexPos = Integer.valueOf(extras.getString("indexPosition"));



        if (extras!=null) {
            try{
                separated = item.split("\\|");
                if (indexPos==0) {
                    textViewName.setText(separated[0]);
                    buttonMean.setText(separated[0]);
                    textViewQi.setText("");
                    textViewSo.setText("");
                    textViewKim.setText("");
                    textViewDetail.setText(separated[6]);
                    mean = separated[6];
                } else {
                    textViewName.setText(separated[0] + " | " + separated[1] + " | " + separated[2] + " | " + separated[3]);
                    buttonMean.setText(separated[0]);
                    textViewQi.setText(separated[4]);
                    textViewSo.setText(separated[5]);
                    textViewKim.setText(separated[6]);
                    textViewDetail.setText(Songs2[indexPos]);
                    mean = Songs2[indexPos];
                }
            }catch (Exception i){

            }

        }
    }

    /**
     * Each entry gets its own file and key; for example, index "3" writes "txtIndex3" in
     * "myPrefsKeyIndex3", so the offsets of different entries never overwrite each other.
     */
    private void saveReadIndex(String a, Integer b) {
        SharedPreferences pref = getSharedPreferences("myPrefsKeyIndex" + a,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("txtIndex" + a, b);
        editor.apply();
    }

    private void loadReadIndex(String a) {
        SharedPreferences pref = getSharedPreferences("myPrefsKeyIndex" + a,
                Context.MODE_PRIVATE);
        if (pref != null) {
            // A missing value gives 0, which means reading from the start without the contin
            // prefix in speech.
            txtNum = pref.getInt("txtIndex" + a,0);}
    }

    // save font size
    private void saveSize(Integer a) {
        SharedPreferences pref = getSharedPreferences("myPrefsKeyTextSize",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Stored as an int; the buttons only change the size in whole steps, so nothing is lost.
        editor.putInt("txtSize", a);
        editor.apply();
    }

    // load font size
    private void loadSize() {
        SharedPreferences pref = getSharedPreferences("myPrefsKeyTextSize",
                Context.MODE_PRIVATE);
        if (pref != null) {
            // Falls back to initialSize when nothing is saved.
            size[0] = pref.getInt("txtSize", initialSize);
        }
    }

    // save pitch setting
    private void savePitch(Float a) {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putFloat("pitchFloat", a);
        editor.apply();
    }

    // save speed setting
    private void saveSpeed(Float a) {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putFloat("speedFloat", a);
        editor.apply();
    }

    // load speed setting
    private void loadSpeed() {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        if (pref != null) {
            // A missing value gives 1.0, the same value that the original button restores.
            speed = pref.getFloat("speedFloat", 1.0f);
        }
    }

    // load pitch setting
    private void loadPitch() {
        SharedPreferences pref = getSharedPreferences("myPrefsKey",
                Context.MODE_PRIVATE);
        if (pref != null) {
            pitch = pref.getFloat("pitchFloat", 1.0f);
        }
    }


    /**
     * Tries the vnd.youtube scheme first, so an installed app can take it, and falls back to a web
     * watch address when no activity accepts that Intent.
     */
    private void watchYoutubeVideo(String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        // The lang icon follows languageToLoad: only "zh-TW" gets ptoy, while "yue" and any other
        // value get ytop.
        switch (languageToLoad){
            case "yue":
                menu.findItem(R.id.lang).setIcon(R.drawable.ytop);
                break;
            case "zh-TW":
                menu.findItem(R.id.lang).setIcon(R.drawable.ptoy);
                break;
            default:
                menu.findItem(R.id.lang).setIcon(R.drawable.ytop);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.lang:
                // cant sets "yue" and pth sets "zh-TW"; each saves the choice and resets the menu
                // icon. The new value is used by the next sound press and by the yes button, not
                // by speech already sent.
                final MessageLang msgboxLang = new MessageLang(Detail.this);
                msgboxLang.setCancelable(true);
                msgboxLang.show();

                msgboxLang.cant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        languageToLoad = "yue";
                        saveLanguage(languageToLoad);
                        // Mirrors onCreateOptionsMenu so that the icon matches the saved language.
                        switch (languageToLoad){
                            case "yue":
                                item.setIcon(R.drawable.ytop);
                                break;
                            case "zh-TW":
                                item.setIcon(R.drawable.ptoy);
                                break;
                            default:
                                item.setIcon(R.drawable.ytop);
                        }
                        msgboxLang.dismiss();
                    }
                });

                msgboxLang.pth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        languageToLoad = "zh-TW";
                        saveLanguage(languageToLoad);
                        switch (languageToLoad){
                            case "yue":
                                item.setIcon(R.drawable.ytop);
                                break;
                            case "zh-TW":
                                item.setIcon(R.drawable.ptoy);
                                break;
                            default:
                                item.setIcon(R.drawable.ytop);
                        }
                        msgboxLang.dismiss();
                    }
                });

                msgboxLang.goback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgboxLang.dismiss();
                    }
                });
                return true;

            case R.id.ttxSettingg:
                // Opens MessageSound showing pitch and speed read back from Variables. Each plus
                // or minus button changes one value by 0.1, stores it in Variables and in
                // preferences, and refreshes its label. It then starts the service with an empty
                // word, so the new values are delivered with the intent.
                final MessageSound msgboxVoice = new MessageSound(Detail.this);
                msgboxVoice.setCancelable(true);
                msgboxVoice.show();

                pitch = variables.getMyPitch();
                speed = variables.getMySpeed();
                msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));
                msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));

                msgboxVoice.pitchA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Pitch and speed range over 0.2..5.0 in steps of 0.1. Repeated float
                        // additions drift slightly, so each step is clamped to the range and the
                        // display rounds with %.1f.
                        if (pitch<5.0f){
                            pitch = Math.min(pitch + 0.1f, 5.0f);
                        } else {
                            pitch = 5.0f;
                        }
                        variables.setMyPitch(pitch);
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));

                        // initialize TTS service
                        myIntent.putExtra("word", "");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });

                msgboxVoice.pitchM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mirrors the upper clamp: 0.25 minus 0.1 gives 0.15, which Math.max
                        // raises to 0.2.
                        if (pitch>0.2f){
                            pitch = Math.max(pitch - 0.1f, 0.2f);
                        } else {
                            pitch = 0.2f;
                        }
                        variables.setMyPitch(pitch);
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));

                        // initialize TTS service
                        myIntent.putExtra("word", "");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);

                    }
                });

                msgboxVoice.speedA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the same stepping as pitch; for example, 4.95 plus 0.1 is capped at
                        // 5.0 by Math.min.
                        if (speed<5.0f){
                            speed = Math.min(speed + 0.1f, 5.0f);
                        } else {
                            speed = 5.0f;
                        }
                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));

                        // initialize TTS service
                        myIntent.putExtra("word", "");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });

                msgboxVoice.speedM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (speed>0.2f){
                            speed = Math.max(speed - 0.1f, 0.2f);
                        } else {
                            speed = 0.2f;
                        }
                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));

                        // initialize TTS service
                        myIntent.putExtra("word", "");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });

                msgboxVoice.yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reset the playing flag and the play button, and read the whole entry in
                        // the chosen language
                        playing = "Y";
                        buttonSound.setBackgroundResource(R.drawable.play);

                        switch (languageToLoad){
                            case "yue":
                                myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                                myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                                myIntent.putExtra("langType", "yue");
                                myIntent.putExtra("word",
                                        textViewName.getText().toString()
                                  +mean);
                                startService(myIntent);

                                break;

                            case "zh-TW":
                                myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                                myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                                myIntent.putExtra("langType", "zh-TW");
                                myIntent.putExtra("word",
                                        textViewName.getText().toString()
                                        +mean);
                                startService(myIntent);
                                break;
                        }

                    }
                });

                msgboxVoice.no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // stop the speech
                        myIntent.putExtra("word", "");
                        startService(myIntent);
                    }
                });

                msgboxVoice.original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Restores both values to 1.0, the defaults used when nothing is stored.
                        pitch = 1.0f;
                        speed = 1.0f;
                        variables.setMyPitch(pitch);
                        savePitch(pitch);
                        msgboxVoice.textViewPitch.setText(String.format("%.1f", pitch));

                        variables.setMySpeed(speed);
                        saveSpeed(speed);
                        msgboxVoice.textViewSpeed.setText(String.format("%.1f", speed));

                        // initialize TTS service
                        myIntent.putExtra("word", "");
                        myIntent.putExtra(TTSService.EXTRA_SPEED, String.valueOf(speed));
                        myIntent.putExtra(TTSService.EXTRA_PITCH, String.valueOf(pitch));
                        startService(myIntent);
                    }
                });

                return true;

            case R.id.share:
                // Shares plain text made of the app name and a store page address built from
                // R.string.app_key.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT,"\u3010"+getString(R.string.app_name)+"\u3011"+"\nhttps://play.google.com/store/apps/details?id="+getString(R.string.app_key));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            case R.id.rating:

                // Opens the store page for app_key through the market scheme.
                Intent shareIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getString(R.string.app_key)));
                startActivity(shareIntent1);
                return true;
            case R.id.youtube:
                watchYoutubeVideo(getString(R.string.youtube_id));
                return true;
            case R.id.about:
                final MessageAbout msgboxAbout = new MessageAbout(Detail.this);
                msgboxAbout.setCancelable(true);
                msgboxAbout.show();
                return true;

            default:
                // Any other item, such as Home, goes to the default handling.
                return super.onOptionsItemSelected(item);

        }
    }

}//end of class
