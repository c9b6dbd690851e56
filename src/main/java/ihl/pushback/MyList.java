/*
 * Adapter that renders each entry of a pipe-delimited string array as a list row with an icon and
 * a marker. For every row, getView parses all entries into four parallel lists. It then puts the
 * four values at the row's position into four text views. The marker is a check mark for positions
 * in chkList, or a book mark for the position held by the Variables application object.
 */
package ihl.pushback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class MyList extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] mainList;
    /**
     * Indexed by row position; a row past its end keeps the layout's default icon, because the
     * failure is caught.
     */
    private final Integer[] imgid;
    private final ArrayList<Integer> chkList;


    public MyList(Activity context, String[] mainList, Integer[] imgid, ArrayList<Integer> chkList) {
        super(context, R.layout.mylist, mainList);

        this.context=context;
        this.mainList=mainList;
        this.imgid=imgid;
        this.chkList=chkList;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored; with a
        // null root the attach flag has no effect, so no layout params come from the list.
        View rowView= inflater.inflate(R.layout.mylist, null, true);

        TextView txtTitle;
        TextView txtTitleEng;
        TextView item;
        TextView txtTitleEtc;
        TextView txtTitleEtcH;
        ImageView imageView;

        try {

            LinearLayout linearLayout=rowView.findViewById(R.id.linearLayoutA);
            item = rowView.findViewById(R.id.item);
            txtTitleEng = rowView.findViewById(R.id.textViewEng);

            txtTitle = rowView.findViewById(R.id.textView1);
            txtTitleEtc = rowView.findViewById(R.id.textView2);
            txtTitleEtcH = rowView.findViewById(R.id.textView3);


            try {
                try {
                    // chkList holds boxed positions, so contains compares by value against the
                    // autoboxed position.
                    if (chkList.contains(position)) {
                        txtTitleEng.setText("✔");
                    } else {
                        txtTitleEng.setText("");
                    }
                } catch (Exception e) {
                    txtTitleEng.setText("");
                }
            }catch (Exception e){
                return rowView;
            }

            try {
                // Runs after the check-mark step, so the current list position shows the book mark
                // even if chkList also contains it; a failed cast or lookup keeps the earlier
                // mark.
                if (position ==  ((Variables) context.getApplicationContext()).getListPosition()) {
                txtTitleEng.setText("📖");
                }
            }catch (Exception e){
            }


            /**--split array to different ar 4 columns--**/
            ArrayList<String> mainlist = new ArrayList<>();
            ArrayList<String> chilist = new ArrayList<>();
            ArrayList<String> etclist =new ArrayList<>();
            ArrayList<String> etclist2 =new ArrayList<>();

            // The whole array is split again on each getView call, so the work per row grows with
            // the list's length.
            for (int i=0 ; i< mainList.length+1; i++){
                try {
                    // The regex escape splits on a literal '|', since a bare '|' means
                    // alternation. For 'a|b|c|d|e|f' the four lists receive 'a', 'e', 'f' and 'b |
                    // c | d'.
                    String[] lines = mainList[i].split("\\|");
                    try {
                        // An entry with fewer than six fields throws partway through, after its
                        // earlier fields were added, so the four lists stay aligned only when
                        // every entry has at least six fields.
                        mainlist.add(lines[0]);
                        chilist.add(lines[4]);
                        etclist.add(lines[5]);

                        // The first entry gets an empty fourth column instead of fields 1 to 3.
                        if (i == 0) {
                            etclist2.add("");
                        } else {
                            etclist2.add( lines[1] + " | " + lines[2] + " | " + lines[3]);
                        }


                    }catch (Exception e){

                    }
                }catch (Exception e){
                    // skip entries that cannot be split
                }

            }

            String[] arr1;
            String[] arr2;
            String[] arr3;
            String[] arr4;
            try {
                arr1 = mainlist.toArray(new String[mainlist.size()]);
                arr2 = chilist.toArray(new String[chilist.size()]);
                arr3 = etclist.toArray(new String[etclist.size()]);
                arr4 = etclist2.toArray(new String[etclist2.size()]);
            }catch (Exception e){
                return rowView;
            }


            try{
                // Each setText has its own try, so a list too short for this position leaves only
                // that view at its layout default instead of abandoning the row.
                item.setText(arr2[position]);
            }catch (Exception e){

            }

            try {
                txtTitle.setText(arr3[position]);
            }catch (Exception e){

            }
            try {
                txtTitleEtcH.setText(arr4[position]);
            }catch (Exception e){

            }
            try {
                // Field 0 goes to textView2, while field 5 went to textView1 above.
                txtTitleEtc.setText(arr1[position]);
            }catch (Exception e){

            }

        }catch (Exception e){

        }


        try {

            imageView = rowView.findViewById(R.id.icon);
            imageView.setImageResource(imgid[position]);

        }catch (Exception e){

        }

        return rowView;

    };
}
