/*
 * Speaks text sent by start intents through one of two text-to-speech engines, one set to a "yue"
 * locale and one to Traditional Chinese, both built in onCreate with this service as their init
 * listener. onInit marks the service ready once either engine accepts its language. Each
 * onStartCommand applies rate and pitch from the intent, speaks the shared word field on the
 * engine that langType chooses, and flushes the other engine. speak and speakCH queue text longer
 * than the limit in pieces. A one-hour timer, restarted by each command, stops the service, and
 * onDestroy releases both engines.
 */
package ihl.pushback;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

public class TTSService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Engine used for every langType other than "zh-TW"; onInit gives it the "yue" locale.
     */
    private TextToSpeech	tts;
    /**
     * Engine used only when langType equals "zh-TW"; onInit gives it Locale.TRADITIONAL_CHINESE.
     */
    private TextToSpeech	ttsCH;
    /**
     * Text of the latest request, kept in a field so speak and speakCH can read it after
     * onStartCommand sets it.
     */
    private String			word;
    private Handler handler;
    /**
     * Set by onInit when at least one engine accepts its language; until then requests are not
     * spoken.
     */
    private boolean			isInit;
    public static final String EXTRA_TYPE = "langType";
    public static final String EXTRA_WORD = "word";
    private static final String EXTRA_MEANING = "meaning";
    /**
     * The extra key is the text "1.0" itself, and the intent must carry the rate as a string under
     * that key for Float.parseFloat to read it.
     */
    public static final String EXTRA_SPEED = "1.0";
    public static final String EXTRA_PITCH = "0.8";
    public static final String EXTRA_Sound = "SpeakOrNot";


    @Override
    public void onCreate(){
        super.onCreate();

        tts = new TextToSpeech(getApplicationContext(), this);
        ttsCH = new TextToSpeech(getApplicationContext(), this);
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears the pending one-hour stop so each new command restarts the countdown from zero.
        handler.removeCallbacksAndMessages(null);
        try {
            word = intent.getStringExtra(EXTRA_WORD);
            String langType = intent.getStringExtra(EXTRA_TYPE);
            intent.getStringExtra(EXTRA_MEANING);

            String sspeed = intent.getStringExtra(EXTRA_SPEED);
            String spitch = intent.getStringExtra(EXTRA_PITCH);

            // A missing or non-numeric rate string makes parseFloat throw, and the empty catch
            // leaves both engines at their current rate.
            try {
                float speed = Float.parseFloat(sspeed);
                tts.setSpeechRate(speed);
                ttsCH.setSpeechRate(speed);
            } catch (Exception ex2) {

            }

            try {
                float pitch = Float.parseFloat(spitch);

                tts.setPitch(pitch);
                ttsCH.setPitch(pitch);
            } catch (Exception ex2) {

            }



            // A request that arrives before onInit succeeds only updates rate and pitch and is not
            // kept for later. A missing word or langType extra throws inside this try, and the
            // outer catch drops it without speaking, though the stop timer below is still posted.
            if (isInit) {
                if(langType.equals("zh-TW")) {
                    speakCH();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Speaking an empty string with QUEUE_FLUSH drops whatever the other
                        // engine is saying, so only one voice sounds at a time.
                        tts.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                    }


                } else {
                    speak();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        ttsCH.speak("", TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

            }
        } catch (Exception e) {
        }


        // 1000 * 60 * 60 = 3,600,000 ms, so the service stops itself one hour after the most
        // recent command.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 1000 * 60 * 60);




        // If the system kills the service, it is not recreated until another start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop ends current speech before shutdown releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (ttsCH != null) {
            ttsCH.stop();
            ttsCH.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started with intents, never bound.
        return null;
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            Locale locCantonese = new Locale("yue");
            int result = tts.setLanguage(locCantonese);
            tts.setPitch(1);
            tts.setSpeechRate(1.1f);

            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                isInit = true;
            }

            result = ttsCH.setLanguage(Locale.TRADITIONAL_CHINESE);


            ttsCH.setPitch(1);
            ttsCH.setSpeechRate(1.1f);

            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                isInit = true;
            }




        }
    }

    /**
     * Speaks word on tts. Text shorter than 3900 characters replaces any queued speech with
     * QUEUE_FLUSH. Longer text is cut into pieces of at most 3900 characters that are appended in
     * order with QUEUE_ADD, so anything already queued plays first.
     */
    private void speak() {
        if (tts == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(word.length()>=3900) {
                // split long text into chunks of at most 3900 characters
                int maxLength = 3900;
                int strlength = word.length();
                ArrayList<String> chunks = new ArrayList<String>();

                // This is a ceiling division. For 8000 characters, 8000 / 3900 = 2 with a
                // remainder of 200, so there are 3 pieces: [0,3900), [3900,7800) and [7800,8000).
                int chunkCount = strlength / maxLength;
                if (strlength % maxLength != 0)
                    chunkCount += 1;
                int indexStart = 0;
                int indexEnd = maxLength;
                int step = 0;
                while (step < chunkCount) {

                    chunks.add(word.substring(indexStart, indexEnd));
                    indexStart = indexEnd;
                    indexEnd += maxLength;
                    // Clamps the end index to the string length so the last, shorter piece stays
                    // in range for substring.
                    if (indexEnd >= strlength) {
                        indexEnd = strlength;
                    }
                    step++;
                }
                for (int i = 0; i < chunks.size(); i++) {

                    tts.speak(chunks.get(i),TextToSpeech.QUEUE_ADD,null,null);
                }
            } else {
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }  else {
            if(word.length()>=3900) {
                // split long text into chunks of at most 3900 characters
                int maxLength = 3900;
                int strlength = word.length();
                ArrayList<String> chunks = new ArrayList<String>();

                int chunkCount = strlength / maxLength;
                if (strlength % maxLength != 0)
                    chunkCount += 1;
                int indexStart = 0;
                int indexEnd = maxLength;
                int step = 0;
                while (step < chunkCount) {

                    chunks.add(word.substring(indexStart, indexEnd));
                    indexStart = indexEnd;
                    indexEnd += maxLength;
                    if (indexEnd >= strlength) {
                        indexEnd = strlength;
                    }
                    step++;
                }
                for (int i = 0; i < chunks.size(); i++) {

                    tts.speak(chunks.get(i),TextToSpeech.QUEUE_ADD,null);
                }
            } else {
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }


    /**
     * Same splitting and queueing rules as speak, applied to ttsCH for "zh-TW" requests.
     */
    private void speakCH() {
        if (ttsCH == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(word.length()>=3900) {
                // split long text into chunks of at most 3900 characters
                int maxLength = 3900;
                int strlength = word.length();
                ArrayList<String> chunks = new ArrayList<String>();

                int chunkCount = strlength / maxLength;
                if (strlength % maxLength != 0)
                    chunkCount += 1;
                int indexStart = 0;
                int indexEnd = maxLength;
                int step = 0;
                while (step < chunkCount) {

                    chunks.add(word.substring(indexStart, indexEnd));
                    indexStart = indexEnd;
                    indexEnd += maxLength;
                    if (indexEnd >= strlength) {
                        indexEnd = strlength;
                    }
                    step++;
                }
                for (int i = 0; i < chunks.size(); i++) {

                    ttsCH.speak(chunks.get(i),TextToSpeech.QUEUE_ADD,null,null);
                }
            } else {
                ttsCH.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }  else {
            if(word.length()>=3900) {
                // split long text into chunks of at most 3900 characters
                int maxLength = 3900;
                int strlength = word.length();
                ArrayList<String> chunks = new ArrayList<String>();

                int chunkCount = strlength / maxLength;
                if (strlength % maxLength != 0)
                    chunkCount += 1;
                int indexStart = 0;
                int indexEnd = maxLength;
                int step = 0;
                while (step < chunkCount) {

                    chunks.add(word.substring(indexStart, indexEnd));
                    indexStart = indexEnd;
                    indexEnd += maxLength;
                    if (indexEnd >= strlength) {
                        indexEnd = strlength;
                    }
                    step++;
                }
                for (int i = 0; i < chunks.size(); i++) {

                    ttsCH.speak(chunks.get(i),TextToSpeech.QUEUE_ADD,null);
                }
            } else {
                ttsCH.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }


}
