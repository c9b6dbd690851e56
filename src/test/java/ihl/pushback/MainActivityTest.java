/*
 * Tests the list screen as reached from Start through Screens.openList. Reading positions are
 * seeded in the per-entry preference files before the list is built, because only its start-up
 * scan reads them. Rows are checked through their child views, which relies on every row being
 * laid out at once. The long-press handler is called directly rather than through a touch, and its
 * dialog is found as the latest one shown.
 */
package ihl.pushback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * textViewEng holds the row's mark; row is a child index, which equals the entry position only
     * while every row is on screen and none has scrolled away.
     */
    private static String mark(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewEng)).getText().toString();
    }

    @Test
    public void listShowsEveryEntryWithPictureAndMarks() {
        Screens.prefs("myPrefsKeyIndex2").edit().putInt("txtIndex2", 5).apply();
        ((Variables) RuntimeEnvironment.getApplication()).setListPosition(1);
        MainActivity main = Screens.openList();
        ListView list = main.findViewById(R.id.list);

        String[] entries = main.getResources().getStringArray(R.array.songs);
        assertEquals(3, entries.length);
        assertEquals(entries.length, list.getChildCount());
        int[] pictures = {R.drawable.entry0, R.drawable.entry1, R.drawable.entry2};
        for (int row = 0; row < entries.length; row++) {
            assertEquals(entries[row].split("\\|")[0],
                    ((TextView) list.getChildAt(row).findViewById(R.id.textView2)).getText().toString());
            ImageView icon = list.getChildAt(row).findViewById(R.id.icon);
            assertEquals(pictures[row], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("第二則：夜晚的短文。 | 二 | 秋", ((TextView) list.getChildAt(2).findViewById(R.id.textView3)).getText().toString());
        assertEquals("", mark(list, 0));
        assertEquals("📖", mark(list, 1));
        assertEquals("✔", mark(list, 2));
    }

    @Test
    public void tapOpensTheEntryInDetail() {
        MainActivity main = Screens.openList();
        // performItemClick runs the click listener; peekNextStartedActivity below leaves the
        // intent queued, unlike getNextStartedActivity.
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(2);

        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals(main.getResources().getStringArray(R.array.songs)[2], intent.getStringExtra("item"));
        assertEquals("2", intent.getStringExtra("indexPosition"));
        Variables variables = (Variables) main.getApplication();
        assertEquals(Integer.valueOf(2), variables.getListPosition());
        // songs2 also has three texts, set in onCreate before any tap.
        assertEquals(3, variables.getSongs2().length);
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressClearsTheReadingMarkOnlyOnOk() {
        // Written before openList so the new screen's scan gives row 1 the saved mark.
        Screens.prefs("myPrefsKeyIndex1").edit().putInt("txtIndex1", 5).apply();
        MainActivity main = Screens.openList();
        ListView list = main.findViewById(R.id.list);
        assertEquals("✔", mark(list, 1));

        // Called directly with position 1; btn_dialog2 only closes the dialog, so the saved
        // position stays.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("晨光", ((TextView) dialog.findViewById(R.id.text_dialog2)).getText().toString());
        dialog.findViewById(R.id.btn_dialog2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Screens.prefs("myPrefsKeyIndex1").contains("txtIndex1"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog).performClick();
        // idleFor(0) runs what is already posted to the main looper, letting the list lay out its
        // rows again after notifyDataSetChanged so the mark reads empty.
        Screens.idleFor(0);
        assertFalse(dialog.isShowing());
        assertFalse(Screens.prefs("myPrefsKeyIndex1").contains("txtIndex1"));
        assertEquals("", mark(list, 1));
    }
}
