/*
 * Tests TTSService with two Robolectric TextToSpeech engines read from its fields tts and ttsCH;
 * the langType extra, yue or zh-TW, picks which one speaks. Both locales are made available before
 * the service is created, and each test reports the engines ready through their init listeners,
 * except where it checks what happens before that. Intents either come from Detail's real play
 * button, so the service sees what the app sends, or are built by say(). They are delivered with
 * startCommand, and what each engine spoke and its queue mode are read back from its shadow.
 */
package ihl.pushback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's TextToSpeech is the phone's speech engine: both languages are made available, and
 * the engines report ready when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {

    private ServiceController<TTSService> service;
    private TextToSpeech cantonese;
    private TextToSpeech chinese;

    @Before
    public void createService() {
        // Registered before create() so the service's language setup finds both locales available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("yue"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.TRADITIONAL_CHINESE);
        service = Robolectric.buildService(TTSService.class).create();
        // The names must match the service's field names; a rename breaks these lookups when the
        // test runs, not when it compiles.
        cantonese = ReflectionHelpers.getField(service.get(), "tts");
        chinese = ReflectionHelpers.getField(service.get(), "ttsCH");
    }

    private void enginesReady() {
        // The tests finish initialisation by hand; until this runs the engines are not ready.
        shadowOf(cantonese).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(chinese).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void send(Intent intent) {
        service.withIntent(intent).startCommand(0, 1);
    }

    private static Intent say(String word, String langType) {
        return new Intent().putExtra("word", word).putExtra("langType", langType);
    }

    private static List<String> spoken(TextToSpeech engine) {
        return shadowOf(engine).getSpokenTextList();
    }

    /** Detail's play button, pressed on entry 2 with the language saved as given. */
    private static Intent playButton(String language) {
        // Saved before openEntry so the new Detail reads it; the intent returned is the last
        // service start, which is the play button's.
        Screens.prefs("myPrefsKey").edit().putString("language", language).apply();
        Detail detail = Screens.openEntry(2);
        detail.findViewById(R.id.buttonSound).performClick();
        return Screens.lastServiceIntent();
    }

    @Test
    public void speaksWhatDetailSendsOnTheChosenEngine() {
        enginesReady();
        String text = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.songs2)[2];

        Intent mandarin = playButton("zh-TW");
        send(mandarin);
        assertEquals(mandarin.getStringExtra("word"), shadowOf(chinese).getLastSpokenText());
        assertTrue(shadowOf(chinese).getLastSpokenText().endsWith(text));
        // An engine that never spoke reports an empty last text, so this proves only the chosen
        // engine was used.
        assertEquals("", shadowOf(cantonese).getLastSpokenText());

        Intent yue = playButton("yue");
        send(yue);
        assertEquals(yue.getStringExtra("word"), shadowOf(cantonese).getLastSpokenText());
        assertEquals("", shadowOf(chinese).getLastSpokenText());
    }

    @Test
    public void speedAndPitchReachBothEnginesAndAnEmptyWordStops() {
        enginesReady();
        send(say("", "yue").putExtra(TTSService.EXTRA_SPEED, "0.5").putExtra(TTSService.EXTRA_PITCH, "1.5"));
        for (TextToSpeech engine : new TextToSpeech[] {cantonese, chinese}) {
            Bundle params = ReflectionHelpers.getField(engine, "mParams");
            // Speed 0.5 and pitch 1.5 arrive in both engines' params as 50 and 150, that is times
            // 100, whichever language was named.
            assertEquals(50, params.getInt("rate"));
            assertEquals(150, params.getInt("pitch"));
            assertEquals("", shadowOf(engine).getLastSpokenText());
            // An empty word speaks nothing but still flushes the queue.
            assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(engine).getQueueMode());
        }
    }

    @Test
    public void longWordsGoOutInChunksOnEitherEngine() {
        enginesReady();
        StringBuilder word = new StringBuilder();
        // 8000 digits cycling 0 to 9, so a lost or repeated chunk shows up in the joined text.
        while (word.length() < 8000) {
            word.append(word.length() % 10);
        }
        for (String language : new String[] {"yue", "zh-TW"}) {
            TextToSpeech engine = language.equals("yue") ? cantonese : chinese;
            send(say(word.toString(), language));
            List<String> chunks = spoken(engine);
            // 8000 characters in chunks of at most 3900 give 3900, 3900 and 200, the last one
            // starting at 7800.
            assertEquals(word.substring(7800), shadowOf(engine).getLastSpokenText());
            StringBuilder heard = new StringBuilder();
            for (String chunk : chunks) {
                assertTrue(chunk.length() <= 3900);
                heard.append(chunk);
            }
            assertEquals(word.toString(), heard.toString());
            // getQueueMode reports the last call's mode: chunks are added to the queue so they
            // play in order.
            assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(engine).getQueueMode());
        }
        // just under the limit: one utterance, flushing the queue
        send(say(word.substring(0, 3899), "yue"));
        assertEquals(word.substring(0, 3899), shadowOf(cantonese).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(cantonese).getQueueMode());
    }

    @Test
    public void nothingIsSpokenBeforeTheEnginesAreReadyOrWithoutALanguage() {
        // Sent before the engines are ready; it is dropped rather than held, since nothing is
        // spoken once they become ready either.
        send(say("早", "yue"));
        assertTrue(spoken(cantonese).isEmpty() && spoken(chinese).isEmpty());

        enginesReady();
        // Start's intent: no word, no language
        send(new Intent());
        assertTrue(spoken(cantonese).isEmpty() && spoken(chinese).isEmpty());
        send(say("早", "yue"));
        assertEquals("早", shadowOf(cantonese).getLastSpokenText());
    }

    @Test
    public void stopsItselfAnHourAfterTheLatestStart() {
        enginesReady();
        send(say("早", "yue"));
        // Two starts 59 minutes apart: 118 minutes after the first the service still runs, so the
        // second start restarted the hour; at 120 minutes, 61 after the second, it has stopped
        // itself.
        Screens.idleFor(59 * 60_000);
        send(say("早", "yue"));
        Screens.idleFor(59 * 60_000);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        Screens.idleFor(2 * 60_000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Destroying the service shuts down both engines.
        service.destroy();
        assertTrue(shadowOf(cantonese).isShutdown() && shadowOf(chinese).isShutdown());
    }
}
