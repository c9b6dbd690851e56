/*
 * Tests Start's splash on Robolectric's simulated clock. Building it starts TTSService; each
 * second adds a loading mark and a progress step, and the list opens on the step that brings
 * progress to 7. Leaving the splash with back before then must stop that countdown from opening
 * anything.
 */
package ihl.pushback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCountsSixSecondsThenOpensTheList() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // setup() alone has already started the service.
        assertEquals(TTSService.class.getName(), Screens.lastServiceIntent().getComponent().getClassName());

        // setup() itself moves the clock by the slide animations' half second
        Screens.idleFor(5000);
        TextView loading = start.findViewById(R.id.textView2);
        assertEquals(start.getString(R.string.loadingt) + "。。。。。。", loading.getText().toString());
        // Five and a half seconds in all: progress 6, six marks after the loading text, and the
        // list not yet open.
        assertEquals(6, ((ProgressBar) start.findViewById(R.id.progressBar)).getProgress());
        assertFalse(start.isFinishing());

        Screens.idleFor(1000);
        // One more second brings progress to 7 and queues the list intent.
        assertEquals(7, ((ProgressBar) start.findViewById(R.id.progressBar)).getProgress());
        Screens.follow(start, MainActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<Start> splash = Robolectric.buildActivity(Start.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // Destroyed before the clock runs on, so nothing the splash queued may start the list
        // afterwards.
        splash.pause().stop().destroy();
        Screens.idleFor(7000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
