/*
 * Builds the entry list from the songs resource arrays and hands the texts and picture ids to the
 * application-wide Variables object before any row can be tapped. It marks the rows of entries
 * that already have a saved reading position. Each entry i keeps that position in its own
 * preferences file myPrefsKeyIndex<i> under the key txtIndex<i>, so the start-up scan and the
 * long-press clear both build those names from the row index. A tap records the position in
 * Variables, asks ClassInter for its interstitial and replaces this screen with Detail. A long
 * press opens a MessageClear dialog whose OK deletes that entry's position and drops its mark
 * without rebuilding the list.
 */
package ihl.pushback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * List screen: every entry as a MyList row. A tap opens the entry in Detail; a long press offers
 * to clear the entry's saved reading position.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Entry strings from R.array.songs, indexed by list position; that index is also the one used
     * in the preference file and key names.
     */
    private String[] Songs;
    /**
     * Picture per row, paired with Songs by position.
     */
    private final Integer[] imgid = {R.drawable.entry0, R.drawable.entry1, R.drawable.entry2};
    /**
     * Positions of entries that have a saved reading position, handed to MyList; the long-press OK
     * removes from this same list before telling the adapter to refresh.
     */
    private final ArrayList<Integer> chkList = new ArrayList<>();
    private MyList adapter;
    private ClassInter classInter;
    Variables variables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Detail reads the texts and pictures from Variables, not from the intent.
        Songs = getResources().getStringArray(R.array.songs);
        variables = (Variables) getApplicationContext();
        variables.setSongs(Songs);
        variables.setSongs2(getResources().getStringArray(R.array.songs2));
        variables.setMyImgid(imgid);

        // Detail saves a reading position per entry; those entries get the check mark.
        for (int i = 0; i < Songs.length; i++) {
            // contains rather than getInt, so any stored value, even position 0, counts as saved.
            if (getSharedPreferences("myPrefsKeyIndex" + i, Context.MODE_PRIVATE)
                    .contains("txtIndex" + i)) {
                chkList.add(i);
            }
        }

        ListView listView = findViewById(R.id.list);
        adapter = new MyList(this, Songs, imgid, chkList);
        listView.setAdapter(adapter);

        classInter = new ClassInter(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in the shared Variables so it outlives this activity, which finishes below.
                variables.setListPosition(position);
                classInter.showInterstitial();

                Intent intent = new Intent(MainActivity.this, Detail.class);
                intent.putExtra("item", Songs[position]);
                // The position goes as a String, not an int extra, so a reader must use
                // getStringExtra.
                intent.putExtra("indexPosition", String.valueOf(position));
                startActivity(intent);
                // Detail's back button opens a new list.
                finish();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final MessageClear msgbox = new MessageClear(MainActivity.this);
                msgbox.setCancelable(true);
                msgbox.show();
                // Shows the entry name, the field before the first '|'; the pipe is escaped
                // because split takes a regular expression.
                msgbox.textViewChi.setText(Songs[position].split("\\|")[0]);

                msgbox.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final so this inner listener can capture it; the file and
                        // key names must match the ones the start-up scan checked.
                        getSharedPreferences("myPrefsKeyIndex" + position, Context.MODE_PRIVATE)
                                .edit().remove("txtIndex" + position).apply();
                        // Integer.valueOf selects remove(Object); remove(int) would instead drop
                        // whatever element sits at that index of chkList.
                        chkList.remove(Integer.valueOf(position));
                        adapter.notifyDataSetChanged();
                        msgbox.dismiss();
                    }
                });
                // Returning true marks the long press as handled, so ListView does not also treat
                // the release as a tap that would open Detail.
                return true;
            }
        });
    }
}
