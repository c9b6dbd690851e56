/*
 * Tests Detail, the entry reader, always reached through Screens.openEntry, so each screen starts
 * from the intent and Variables state that a real tap on the list leaves. The helpers find views
 * on either Detail or a dialog and compare backgrounds by the drawable resource they were created
 * from. They trigger options items by walking the decor view down to the action bar's menu, and
 * read what was last sent to TTSService by draining the started-service queue. Preferences written
 * by one opened Detail are read back by a second one, which is how persistence of size, language
 * and reading position is checked.
 */
package ihl.pushback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The application object is the Variables instance the app casts to, which the voice and
     * interstitial tests read directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String[] entries = app.getResources().getStringArray(R.array.songs);
    private final String[] texts = app.getResources().getStringArray(R.array.songs2);

    /**
     * Only a Detail or a Dialog may be passed; any other object fails the cast to Detail.
     */
    private static View view(Object screen, int id) {
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Detail) screen).findViewById(id);
    }

    private static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    /**
     * Robolectric records which resource id a drawable was created from, so backgrounds are
     * compared by R.drawable id rather than by pixels.
     */
    private static int drawn(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** What the play button says before an entry's text: name, then the labelled qi, so and kim. */
    private String heading(int entry) {
        // An entry with fewer than seven '|' fields makes this throw
        // ArrayIndexOutOfBoundsException.
        String[] fields = entries[entry].split("\\|");
        return fields[0] + app.getString(R.string.qi) + fields[4] + app.getString(R.string.son) + fields[5]
                + app.getString(R.string.kim) + fields[6];
    }

    /** The options menu as the action bar holds it. */
    private static Menu menu(View view) {
        // Depth-first search that returns the first ActionMenuView's menu; null means no action
        // bar menu was found, and callers then fail with a NullPointerException.
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = menu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    private static Dialog choose(Detail detail, int menuItem) {
        // Triggers the item as a tap would; the returned dialog is whichever was shown last, so it
        // belongs to this item only if the item opens one.
        menu(detail.getWindow().getDecorView()).performIdentifierAction(menuItem, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static String word() {
        // Drains the started-service queue, so a second call with no service start in between gets
        // null from lastServiceIntent and throws here.
        return Screens.lastServiceIntent().getStringExtra("word");
    }

    /** The end of the grey (read) part of the text. */
    private static int readUpTo(TextView view) {
        Spanned text = (Spanned) view.getText();
        // -1 means no grey span was found; the grey span must start at 0, and any other span must
        // be the second colour running to the end of the text, or the asserts fail.
        int end = -1;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == 0xFFBEBEBE) {
                assertEquals(0, text.getSpanStart(span));
                end = text.getSpanEnd(span);
            } else {
                assertEquals(0xFF303F9F, span.getForegroundColor());
                assertEquals(text.length(), text.getSpanEnd(span));
            }
        }
        return end;
    }

    @Test
    public void readsTheIntroductionAndOtherEntries() {
        // Entry 0 leaves the three field views empty and shows field 6 of its own entry string as
        // the body, while entry 2 fills them and shows its songs2 text.
        Detail intro = Screens.openEntry(0);
        assertEquals("簡介", text(intro, R.id.textViewName));
        assertEquals("", text(intro, R.id.textViewQi) + text(intro, R.id.textViewSo) + text(intro, R.id.textViewKim));
        assertEquals(entries[0].split("\\|")[6], text(intro, R.id.textViewResult));

        Detail entry = Screens.openEntry(2);
        assertEquals("夜雨 | 第二則：夜晚的短文。 | 二 | 秋", text(entry, R.id.textViewName));
        assertEquals("雨聲", text(entry, R.id.textViewQi));
        assertEquals("燈下", text(entry, R.id.textViewSo));
        assertEquals("入睡", text(entry, R.id.textViewKim));
        assertEquals(texts[2], text(entry, R.id.textViewResult));
    }

    @Test
    public void textSizeStepsAndIsKept() {
        Detail detail = Screens.openEntry(1);
        TextView text = detail.findViewById(R.id.textViewResult);
        // getTextSize is in pixels; it equals the stored value here because Robolectric's default
        // screen density is 1.
        assertEquals(18f, text.getTextSize(), 0f);
        click(detail, R.id.buttonSize);
        click(detail, R.id.buttonSize);
        click(detail, R.id.buttonSize2);
        // From 18, two steps up and one down give 19, so each button moves the size by one, and
        // the value survives reopening the entry.
        assertEquals(19f, text.getTextSize(), 0f);

        detail = Screens.openEntry(1);
        text = detail.findViewById(R.id.textViewResult);
        assertEquals(19f, text.getTextSize(), 0f);
        click(detail, R.id.buttonSize3);
        // buttonSize3 resets to 18, and that reset is also what is written under txtSize.
        assertEquals(18f, text.getTextSize(), 0f);
        assertEquals(18, Screens.prefs("myPrefsKeyTextSize").getInt("txtSize", 0));
    }

    @Test
    public void sizePitchAndSpeedStayInBounds() {
        Detail detail = Screens.openEntry(1);
        TextView text = detail.findViewById(R.id.textViewResult);
        for (int i = 0; i < 60; i++) {
            click(detail, R.id.buttonSize);
        }
        // Sixty steps up from 18 would reach 78, so 70 is the upper clamp; seventy steps down then
        // stop at 4.
        assertEquals(70f, text.getTextSize(), 0f);
        for (int i = 0; i < 70; i++) {
            click(detail, R.id.buttonSize2);
        }
        assertEquals(4f, text.getTextSize(), 0f);

        Dialog voice = choose(detail, R.id.ttxSettingg);
        int[][] steps = {{R.id.buttonPitchA, R.id.textViewPitch}, {R.id.buttonPitchM, R.id.textViewPitch},
                {R.id.buttonSpeedA, R.id.textViewSpeed}, {R.id.buttonSpeedM, R.id.textViewSpeed}};
        for (int[] step : steps) {
            // The A buttons raise a value toward 5.0 and the M buttons lower it toward 0.2; the
            // label is read after every click so no single click may pass the bound.
            float limit = step[0] == R.id.buttonPitchA || step[0] == R.id.buttonSpeedA ? 5.0f : 0.2f;
            for (int i = 0; i < 50; i++) {
                click(voice, step[0]);
                float shown = Float.parseFloat(text(voice, step[1]));
                assertTrue(shown + " past " + limit, limit == 5.0f ? shown <= 5.0f : shown >= 0.2f);
            }
            // An exact match with String.valueOf(limit), so repeated steps of 0.1 must land on the
            // bound itself, not on a float just beside it.
            assertEquals(String.valueOf(limit), text(voice, step[1]));
        }
    }

    @Test
    public void infoAndPictureSwapTheButtons() {
        Detail detail = Screens.openEntry(2);
        // Info replaces the body with the second field of entry 2 and gives buttonInfo the btntest
        // background while buttonMean gets btntest3.
        click(detail, R.id.buttonInfo);
        assertEquals("第二則：夜晚的短文。", text(detail, R.id.textViewResult));
        assertEquals(R.drawable.btntest, drawn(detail.findViewById(R.id.buttonInfo).getBackground()));
        assertEquals(R.drawable.btntest3, drawn(detail.findViewById(R.id.buttonMean).getBackground()));

        // The picture dialog shows entry 2's drawable and two of its fields, and opening it swaps
        // the two buttons' backgrounds back.
        click(detail, R.id.buttonMean);
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof MessageImg && picture.isShowing());
        assertEquals(R.drawable.entry2, drawn(picture.findViewById(R.id.imageView2).getBackground()));
        assertEquals("雨聲", text(picture, R.id.text_dialog2));
        assertEquals("燈下", text(picture, R.id.text_dialog3));
        assertEquals(R.drawable.btntest3, drawn(detail.findViewById(R.id.buttonInfo).getBackground()));
        assertEquals(R.drawable.btntest, drawn(detail.findViewById(R.id.buttonMean).getBackground()));
    }

    @Test
    public void readAloudPlaysThenStops() {
        Detail detail = Screens.openEntry(2);
        // With nothing saved, the language sent is zh-TW; the first press sends heading plus body
        // and turns the button into stop, the second sends an empty word and turns it back to
        // play.
        click(detail, R.id.buttonSound);
        Intent sent = Screens.lastServiceIntent();
        assertEquals(heading(2) + texts[2], sent.getStringExtra("word"));
        assertEquals("zh-TW", sent.getStringExtra("langType"));
        assertEquals(R.drawable.stop, drawn(detail.findViewById(R.id.buttonSound).getBackground()));

        click(detail, R.id.buttonSound);
        assertEquals("", word());
        assertEquals(R.drawable.play, drawn(detail.findViewById(R.id.buttonSound).getBackground()));
    }

    @Test
    public void readingResumesFromTheSavedPositionAfterContin() {
        String heading = heading(2);
        // A saved position of 5 skips only the first five characters of the body; the contin
        // prefix and the heading are still read in full.
        Screens.prefs("myPrefsKeyIndex2").edit().putInt("txtIndex2", 5).apply();
        click(Screens.openEntry(2), R.id.buttonSound);
        assertEquals(app.getString(R.string.contin) + heading + texts[2].substring(5), word());

        // a position past the end of the text reads it whole
        Screens.prefs("myPrefsKeyIndex2").edit().putInt("txtIndex2", 999).apply();
        click(Screens.openEntry(2), R.id.buttonSound);
        assertEquals(app.getString(R.string.contin) + heading + texts[2], word());
    }

    /**
     * Native graphics so the text is really laid out and getOffsetForPosition returns real
     * character offsets.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void touchSetsAndKeepsTheReadingPosition() {
        TextView text = Screens.openEntry(1).findViewById(R.id.textViewResult);
        assertEquals(0, readUpTo(text));
        // Half the width across and half a line down lands inside the first line, so the offset is
        // strictly between 0 and the text length.
        float x = text.getWidth() / 2f, y = text.getLineHeight() / 2f;
        int offset = text.getOffsetForPosition(x, y);
        assertTrue(offset > 0 && offset < text.length());

        // A lone ACTION_UP, with no ACTION_DOWN before it, is enough to save the position and move
        // the grey span.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(offset, Screens.prefs("myPrefsKeyIndex1").getInt("txtIndex1", -1));
        assertEquals(offset, readUpTo(text));

        // Reopening entry 1 keeps the grey span at the saved offset, while entry 2 reads its own
        // preference file and stays at 0.
        assertEquals(offset, readUpTo(Screens.openEntry(1).findViewById(R.id.textViewResult)));
        assertEquals(0, readUpTo(Screens.openEntry(2).findViewById(R.id.textViewResult)));
    }

    @Test
    public void languageDialogSwitchesTheEngineAndIcon() {
        Detail detail = Screens.openEntry(1);
        Menu menu = menu(detail.getWindow().getDecorView());
        // ptoy is the icon while the language is the default zh-TW; btn_dialog2 switches to yue,
        // changes the icon to ytop and closes the dialog.
        assertEquals(R.drawable.ptoy, drawn(menu.findItem(R.id.lang).getIcon()));

        Dialog lang = choose(detail, R.id.lang);
        click(lang, R.id.btn_dialog2);
        assertFalse(lang.isShowing());
        assertEquals(R.drawable.ytop, drawn(menu.findItem(R.id.lang).getIcon()));
        click(detail, R.id.buttonSound);
        assertEquals("yue", Screens.lastServiceIntent().getStringExtra("langType"));

        Detail again = Screens.openEntry(1);
        assertEquals(R.drawable.ytop, drawn(menu(again.getWindow().getDecorView()).findItem(R.id.lang).getIcon()));
        // In a new Detail the yue choice is still shown; btn_dialog switches back and stores zh-TW
        // under language, while buttonBack only closes.
        click(choose(again, R.id.lang), R.id.btn_dialog);
        assertEquals("zh-TW", Screens.prefs("myPrefsKey").getString("language", null));
        lang = choose(again, R.id.lang);
        click(lang, R.id.buttonBack);
        assertFalse(lang.isShowing());
    }

    @Test
    public void voiceDialogSetsPitchAndSpeedAndReads() {
        Detail detail = Screens.openEntry(1);
        click(detail, R.id.buttonSound);
        Dialog voice = choose(detail, R.id.ttxSettingg);
        assertEquals("1.0", text(voice, R.id.textViewPitch));
        // From 1.0, one A click on pitch and one M click on speed give 1.1 and 0.9; both reach the
        // service as string extras, and the pitch is also saved as pitchFloat.
        click(voice, R.id.buttonPitchA);
        click(voice, R.id.buttonSpeedM);
        assertEquals("1.1", text(voice, R.id.textViewPitch));
        assertEquals("0.9", text(voice, R.id.textViewSpeed));
        Intent sent = Screens.lastServiceIntent();
        assertEquals(1.1f, Float.parseFloat(sent.getStringExtra(TTSService.EXTRA_PITCH)), 1e-6f);
        assertEquals(0.9f, Float.parseFloat(sent.getStringExtra(TTSService.EXTRA_SPEED)), 1e-6f);
        assertEquals(1.1f, Screens.prefs("myPrefsKey").getFloat("pitchFloat", 0), 1e-6f);

        // btn_dialog reads the name and body without turning the play button into stop;
        // btn_dialog3 sends an empty word.
        click(voice, R.id.btn_dialog);
        sent = Screens.lastServiceIntent();
        assertEquals("zh-TW", sent.getStringExtra("langType"));
        assertEquals(text(detail, R.id.textViewName) + texts[1], sent.getStringExtra("word"));
        assertEquals(R.drawable.play, drawn(detail.findViewById(R.id.buttonSound).getBackground()));
        click(voice, R.id.btn_dialog3);
        assertEquals("", word());

        // button3 resets both labels to 1.0 and also resets the speed kept in Variables.
        click(voice, R.id.button3);
        assertEquals("1.0", text(voice, R.id.textViewPitch));
        assertEquals("1.0", text(voice, R.id.textViewSpeed));
        assertEquals(1.0f, ((Variables) app).getMySpeed(), 0f);
    }

    @Test
    public void shareRateVideoAndAbout() {
        Detail detail = Screens.openEntry(1);
        choose(detail, R.id.share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is fixed: it must close with the store path for this
        // package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=ihl.pushback"));

        choose(detail, R.id.rating);
        assertEquals(Uri.parse("market://details?id=ihl.pushback"), shadowOf(detail).getNextStartedActivity().getData());

        choose(detail, R.id.youtube);
        assertEquals(Uri.parse("vnd.youtube:sample"), shadowOf(detail).getNextStartedActivity().getData());

        Dialog about = choose(detail, R.id.about);
        assertTrue(about instanceof MessageAbout && about.isShowing());
        click(about, R.id.btn_dialog);
        assertFalse(about.isShowing());
    }

    @Test
    public void videoFallsBackToTheWebPageWithoutTheApp() {
        Detail detail = Screens.openEntry(1);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=sample")),
                ShadowResolveInfo.newResolveInfo("browser", "web.browser", "web.browser.Browser"));
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves; only the web address has a resolver, so Detail must fall back from the
        // vnd.youtube intent to the http one.
        shadowOf(detail.getApplication()).checkActivities(true);
        choose(detail, R.id.youtube);
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=sample"), shadowOf(detail).getNextStartedActivity().getData());
    }

    @Test
    public void backOpensTheList() {
        Detail detail = Screens.openEntry(1);
        click(detail, R.id.imageButton);
        // follow asserts that the next started activity is MainActivity and builds it; Detail also
        // finishes itself.
        Screens.follow(detail, MainActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void clicksPastTheThresholdShowTheInterstitialAndAdShownWraps() {
        Variables variables = (Variables) app;
        Detail detail = Screens.openEntry(1);
        // Opening Detail through the list has already counted two clicks.
        assertEquals(Integer.valueOf(2), variables.getClickCount());
        click(detail, R.id.buttonSize);
        click(detail, R.id.buttonInfo);
        // 4 > 0 * 2 + 3: shown
        assertEquals(Integer.valueOf(0), variables.getClickCount());
        assertEquals(Integer.valueOf(1), variables.getAdShown());

        // the closed ad reloaded: 6 > 1 * 2 + 3 shows the next one
        for (int i = 0; i < 6; i++) {
            click(detail, R.id.buttonInfo);
        }
        assertEquals(Integer.valueOf(0), variables.getClickCount());
        assertEquals(Integer.valueOf(2), variables.getAdShown());

        variables.setAdShown(5);
        variables.setClickCount(13);
        // With adShown 5 and a count of 13, one click makes 14 > 5 * 2 + 3 = 13, so the ad shows,
        // the count resets and adShown wraps back to 1 instead of reaching 6.
        click(detail, R.id.buttonInfo);
        assertEquals(Integer.valueOf(0), variables.getClickCount());
        assertEquals(Integer.valueOf(1), variables.getAdShown());
    }
}
