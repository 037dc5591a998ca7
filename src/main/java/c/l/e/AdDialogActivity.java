package c.l.e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import c.l.e.entry.AdDialogData;
import c.l.e.views.BtnsView;
import c.l.qs.R;

/**
 * Reward dialog. With dialog data it shows the data's buttons; otherwise the text with the reward
 * buttons (a reward video for 3 to 5 times the reward, then the close countdown; with isHaveVideo
 * only the close countdown). Button clicks are reported to {@link #mDialogCallBack}.
 */
public class AdDialogActivity extends AppCompatActivity {

    /**
     * Callback of the dialog last started; BtnsView reports each button's type to it.
     */
    public static DialogCallBack mDialogCallBack;

    public interface DialogCallBack {
        void onButtonClick(String btnType);
    }

    public static void startAdDialogActivity(Activity activity, AdDialogData dialogData, String text, DialogCallBack callBack, boolean isHaveVideo, String from) {
        mDialogCallBack = callBack;
        Intent intent = new Intent(activity, AdDialogActivity.class);
        intent.putExtra("dialogData", dialogData);
        intent.putExtra("text", text);
        intent.putExtra("isHaveVideo", isHaveVideo);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dialog);
        Intent intent = getIntent();
        AdDialogData dialogData = (AdDialogData) intent.getSerializableExtra("dialogData");
        String text = intent.getStringExtra("text");
        String from = intent.getStringExtra("from");
        TextView textView = findViewById(R.id.ad_dialog_text);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
        BtnsView btnsView = findViewById(R.id.ad_dialog_btns);
        if (dialogData != null && dialogData.getPBtnsInfo() != null) {
            btnsView.setButtons(dialogData.getPBtnsInfo(), this, from);
        } else {
            btnsView.setRewardButtons(intent.getBooleanExtra("isHaveVideo", false), this, from);
        }
    }
}
