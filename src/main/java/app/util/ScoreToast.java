/*
 * Shows a custom toast with the points and coins a user gained or lost. The constructor inflates
 * the layout once. show either displays the toast once with a given duration or, when given -1,
 * starts a loop that shows it again every three seconds through the handler until cancel stops it.
 * The idle flag records whether that loop runs, and isShowing reads it.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.com.belvonor.android.R;

/**
 * 积分Toast
 */

public class ScoreToast {
    private Toast toast;
    private Handler handler;
    private boolean idle = true;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            showLoop();
        }
    };

    public ScoreToast(Context activity, int score, int gold, String btnTitle) {

        this(activity, new Handler(), score, gold, btnTitle);
    }

    private Toast buildToast(int score, int gold, Context context, String btnTitle) {
        View layout = LayoutInflater.from(context).inflate(R.layout.myscoretoast, null);

        TextView button = (TextView) layout.findViewById(androidx.media.R.id.title);
        TextView tempScore = (TextView) layout.findViewById(R.id.score);
        TextView tempGold = (TextView) layout.findViewById(R.id.gold);

        TextView tempScoreNum = (TextView) layout.findViewById(R.id.score_num);
        TextView tempGoldNum = (TextView) layout.findViewById(R.id.gold_num);

        // A positive score gets a plus sign after the label, and a negative one shows the minus
        // sign of the number itself. Zero hides both score views, and the coin block below does
        // the same for zero gold.
        String strScore;
        if (score > 0) {
            strScore = "积分 + ";
        } else if (score < 0) {
            strScore = "积分 ";
        } else {
            strScore = "";
            tempScore.setVisibility(View.GONE);
            tempScoreNum.setVisibility(View.GONE);
        }

        tempScore.setText(strScore);
        tempScoreNum.setText(score + "");

        String strGold;
        if (gold > 0) {
            strGold = "金币 + ";
        } else if (gold < 0) {
            strGold = "金币 ";
        } else {
            strGold = "";
            tempGold.setVisibility(View.GONE);
            tempGoldNum.setVisibility(View.GONE);
        }

        tempGold.setText(strGold);
        tempGoldNum.setText(gold + "");

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 12, 40);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        button.setText(btnTitle);
        return toast;

    }

    public ScoreToast(Context context, Handler handler, int score, int gold, String btnTitle) {
        this.handler = handler;

        toast = buildToast(score, gold, context, btnTitle);
    }

    private void showLoop() {
        if (idle) return;
        toast.show();
        // Posts itself again after 3000 ms; the idle check above ends the loop once cancel has set
        // the flag.
        handler.postDelayed(loop, 3000);

    }

    public void cancel() {
        toast.cancel();
        handler.removeCallbacks(loop);

        idle = true;
    }

    /**
     * Any length other than -1 shows the toast once and leaves idle unchanged, so isShowing stays
     * false. A length of -1 starts the loop only if it is not already running.
     */
    public void show(int length) {
        if (length != -1) {
            toast.setDuration(length);
            toast.show();
            return;
        }
        if (!idle) return;

        toast.setDuration(Toast.LENGTH_LONG);
        idle = false;
        showLoop();
    }

    public boolean isShowing() {
        return !idle;
    }
}
