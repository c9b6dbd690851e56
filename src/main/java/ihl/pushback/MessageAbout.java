/*
 * Shows a title-less dialog built from R.layout.message in which both buttons route to this
 * class's own onClick, and either one closes it.
 */
package ihl.pushback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain message dialog; both of its buttons close it.
 */
class MessageAbout extends Dialog implements android.view.View.OnClickListener {

    public Dialog d;
    public Button no;

    public MessageAbout(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message);
        // Both ids must exist in R.layout.message; findViewById returns null otherwise and the
        // setOnClickListener calls below would throw.
        Button btnDialog = findViewById(R.id.btn_dialog);
        Button btnDialog2 = findViewById(R.id.buttonBack);

        // The dialog itself is the listener, so onClick tells the two buttons apart by view id.
        btnDialog.setOnClickListener(this);
        btnDialog2.setOnClickListener(this);



        //image action
        ImageView imageView=findViewById(R.id.imageView2);

        TextView textDialog = findViewById(R.id.text_dialog);
        TextView textDialog2 = findViewById(R.id.text_dialog2);
        TextView textDialog3 = findViewById(R.id.text_dialog3);

        TextView textViewMarks=findViewById(R.id.textViewMarks);

    }

    @Override
    public void onClick(View view) {
        // Any view id other than the two buttons reaches default and leaves the dialog open.
        switch (view.getId()){
            // No break: btn_dialog falls through, so both buttons just dismiss the dialog.
            case R.id.btn_dialog:

            case R.id.buttonBack:

                dismiss();
                break;


            default:
                break;
        }
    }


}
