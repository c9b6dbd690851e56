/*
 * Titleless dialog on the messageimg layout whose two buttons both close it. onCreate inflates the
 * layout and registers the dialog as the click listener. It also exposes the image view and two
 * text views through public fields.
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

class MessageImg extends Dialog implements android.view.View.OnClickListener {

    public Dialog d;
    public Button no;
    /**
     * This field and the two text views stay null until onCreate runs on first show, so they can
     * only be filled after that.
     */
    public ImageView imageView;
    public TextView textView1;
    public TextView textView2;

    public MessageImg(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messageimg);
        Button btnDialog = findViewById(R.id.btn_dialog);
        Button btnDialog2 = findViewById(R.id.buttonBack);

        btnDialog.setOnClickListener(this);
        btnDialog2.setOnClickListener(this);


        //image action
        imageView=findViewById(R.id.imageView2);


        TextView textDialog = findViewById(R.id.text_dialog);
        textView1 = findViewById(R.id.text_dialog2);
        textView2 = findViewById(R.id.text_dialog3);

        TextView textViewMarks=findViewById(R.id.textViewMarks);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // No break here: btn_dialog falls through to the buttonBack case, so both buttons
            // dismiss.
            case R.id.btn_dialog:

            case R.id.buttonBack:

                dismiss();
                break;


            default:
                break;
        }
    }


}
