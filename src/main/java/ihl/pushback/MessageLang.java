/*
 * Titleless dialog on the messagelang layout with three buttons, all routed to onClick. Only
 * buttonBack closes it. pth (btn_dialog) and cant (btn_dialog2) are registered and public but
 * reach the default branch here.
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

class MessageLang extends Dialog implements android.view.View.OnClickListener {

    public Button pth;
    public Dialog d;
    public Button cant;
    public Button goback;

    public MessageLang(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messagelang);
        pth = findViewById(R.id.btn_dialog);
        goback = findViewById(R.id.buttonBack);
        cant = findViewById(R.id.btn_dialog2);

        pth.setOnClickListener(this);
        cant.setOnClickListener(this);
        // Each button must have this dialog as its listener for onClick to see it; the switch then
        // decides by view id.
        goback.setOnClickListener(this);




        //image action
        ImageView imageView=findViewById(R.id.imageView2);


        TextView textDialog = findViewById(R.id.text_dialog);
        TextView textDialog2 = findViewById(R.id.text_dialog2);
        TextView textDialog3 = findViewById(R.id.text_dialog3);

        TextView textViewMarks=findViewById(R.id.textViewMarks);

    }

    @Override
    public void onClick(View view) {


        switch (view.getId()){

            // The only id handled here; any other click, including pth and cant, leaves the dialog
            // open.
            case R.id.buttonBack:{
                dismiss();
                break;
            }

            default:
                break;
        }
    }
}
