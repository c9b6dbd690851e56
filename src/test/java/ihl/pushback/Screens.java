/*
 * Test helpers that move between screens by taking the intent the previous activity started and
 * building the activity it names, so extras and Variables state are exactly what the real flow
 * leaves. openList always builds a fresh Start and waits out its splash, so each call costs six
 * simulated seconds and repeats Start's side effects, such as starting TTSService. The preference
 * and service-intent helpers read the application shared by all screens of one test.
 */
package ihl.pushback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Goes from screen to screen as the app itself does: Start's splash runs out and opens the list, a
 * tapped row opens Detail.
 */
final class Screens {

    private Screens() {
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity openList() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // 6000 ms is enough for the splash to open the list; StartTest shows five and a half
        // seconds is not, and follow would then get a null intent.
        idleFor(6000);
        return follow(start, MainActivity.class);
    }

    static Detail openEntry(int position) {
        MainActivity list = openList();
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(position);
        return follow(list, Detail.class);
    }

    /** The screen that from asked for last, started on the intent it gave. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the previous screen opened some other activity than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().visible().get();
        // Idles so whatever the new screen posted during setup has run before the caller inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The last intent any screen sent to TTSService. */
    static Intent lastServiceIntent() {
        Intent last = null;
        // Each getNextStartedService call pops one intent; the loop empties the queue and keeps
        // the last, returning null if no service was started since the previous drain.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }
}
