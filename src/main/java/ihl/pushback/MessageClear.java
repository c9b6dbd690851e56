/*
 * Titleless dialog on the messageclear layout that acts as its own click listener for three
 * buttons. btn_dialog2 and buttonBack close it. btn_dialog, held in the public ok field, reaches
 * the default branch and does nothing here.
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

class MessageClear extends Dialog implements android.view.View.OnClickListener {


    public Button ok;
    public Dialog d;
    /**
     * Assigned in onCreate, which Android runs when the dialog is first shown, so it is null
     * before then.
     */
    public TextView textViewChi;

    public MessageClear(Activity a) {
        super(a);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messageclear);
        ok = findViewById(R.id.btn_dialog);
        Button buttonBack = findViewById(R.id.buttonBack);
        Button btnDialog2 = findViewById(R.id.btn_dialog2);

        ok.setOnClickListener(this);
        btnDialog2.setOnClickListener(this);
        buttonBack.setOnClickListener(this);


        ImageView imageView=findViewById(R.id.imageView2);
        TextView textDialog = findViewById(R.id.text_dialog);
        textViewChi= findViewById(R.id.text_dialog2);
        TextView textDialog3 = findViewById(R.id.text_dialog3);

        TextView textViewMarks=findViewById(R.id.textViewMarks);

    }

    @Override
    public void onClick(View view) {


        // Dispatches by view id; the ok button's id has no case of its own.
        switch (view.getId()){
            case R.id.btn_dialog2:
                {
                    dismiss();
                    break;

            }


            case R.id.buttonBack: {

                dismiss();
                break;
        }
                default:
                break;
        }
    }
}
