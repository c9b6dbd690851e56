/*
 * Titleless dialog on the messagesound layout holding yes/no buttons, four speed and pitch step
 * buttons and two text views for their values. Seven buttons send clicks to onClick, which closes
 * the dialog only for buttonBack. The other registered buttons reach the default branch and do
 * nothing here. The buttons and the value text views are exposed as public fields.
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

class MessageSound extends Dialog implements android.view.View.OnClickListener {

    public Button yes;
    public Dialog d;
    public Button no;
    /**
     * Looked up in onCreate but, unlike the others, not given this dialog as its click listener.
     */
    public Button original;
    public Button speedA;
    public Button pitchA;
    public Button speedM;
    public Button pitchM;
    public TextView textViewSpeed;
    public TextView textViewPitch;

    private Float  speedrate;
    private Float  pitchrate;

    public MessageSound(Activity a) {
        super(a);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messagesound);
        yes = findViewById(R.id.btn_dialog);
        no = findViewById(R.id.btn_dialog3);
        original = findViewById(R.id.button3);
        Button buttonBack = findViewById(R.id.buttonBack);

        speedA = findViewById(R.id.buttonSpeedA);
        speedM = findViewById(R.id.buttonSpeedM);
        pitchA = findViewById(R.id.buttonPitchA);
        pitchM = findViewById(R.id.buttonPitchM);

        // These public views are set only after onCreate, which Android runs on the first show;
        // before that they are null.
        textViewPitch= findViewById(R.id.textViewPitch);
        textViewSpeed= findViewById(R.id.textViewSpeed);


        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        buttonBack.setOnClickListener(this);

        speedA.setOnClickListener(this);
        speedM.setOnClickListener(this);
        pitchA.setOnClickListener(this);
        pitchM.setOnClickListener(this);




        ImageView imageView=findViewById(R.id.imageView2);


        TextView textDialog3 = findViewById(R.id.text_dialog3);
        TextView textDialog = findViewById(R.id.text_dialog1);
        TextView textDialog2 = findViewById(R.id.text_dialog2);

        TextView textViewMarks=findViewById(R.id.textViewMarks);
        TextView textViewHeader=findViewById(R.id.textViewHeader);

    }

    @Override
    public void onClick(View view) {


        switch (view.getId()){


            // The only id with handling; yes, no and the four step buttons fall to default.
            case R.id.buttonBack:{
                dismiss();
                break;
            }

            default:
                break;
        }
    }
}
