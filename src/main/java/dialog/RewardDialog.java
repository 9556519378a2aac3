/*
 * Builds a vertical panel in code: a reward line hidden until there is a reward, a single-line
 * field for a dish name, a 240dp list of known dish names, and a confirm button. show refills the
 * list from DishStore each time and empties the field. Tapping a row or pressing confirm passes a
 * name to choose. choose ignores empty names, builds a Dish holding only that name, dismisses the
 * dialog, then calls the listener if one is set.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.Dish;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.DishItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.RecommendationInfo;

import java.util.ArrayList;

import app.util.DensityUtil;
import recommend.DishStore;

/**
 * Picks the dish to recommend: one of the business's dishes from the list, or a new name typed
 * in; with a reward, it says what each new dish may earn. The chosen dish goes to the listener.
 */
public class RewardDialog extends Dialog {

    public interface EditListener {
        void onDishEdited(Dish dish);
    }

    private final TextView rewardText;
    private final EditText nameInput;
    private final ListView dishList;
    /**
     * Backs the list's adapter, and row positions index into it. It must only change together with
     * setting a new adapter, as show does.
     */
    private final ArrayList<String> dishNames = new ArrayList<>();
    private EditListener listener;

    public RewardDialog(Context context) {
        super(context);
        int padding = DensityUtil.dpToPx(15.0F);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        rewardText = new TextView(context);
        rewardText.setVisibility(android.view.View.GONE);
        content.addView(rewardText);

        nameInput = new EditText(context);
        nameInput.setHint("推荐菜名称");
        nameInput.setSingleLine(true);
        content.addView(nameInput);

        dishList = new ListView(context);
        // The tapped position picks the name from dishNames, which holds the same order as the
        // adapter's rows.
        dishList.setOnItemClickListener((parent, view, position, id) -> choose(dishNames.get(position)));
        content.addView(dishList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(240.0F)));

        Button okButton = new Button(context);
        okButton.setText("确定");
        // The typed name is trimmed, so a field holding only spaces counts as empty and choose
        // ignores it.
        okButton.setOnClickListener(v -> choose(nameInput.getText().toString().trim()));
        content.addView(okButton);
        setContentView(content);
    }

    /** The reward of a new dish (shown when there is one). */
    public void setRewardRules(RecommendationInfo.RewardRules rules) {
        // rules must not be null. With score 10, gold 5 and cardValue 0 the text is "推荐新菜有机会赢：10积分
        // 5金币", with the trailing space trimmed.
        StringBuilder reward = new StringBuilder("推荐新菜有机会赢：");
        if (rules.score > 0) {
            reward.append(rules.score).append("积分 ");
        }
        if (rules.gold > 0) {
            reward.append(rules.gold).append("金币 ");
        }
        // The card part appears only when cardValue is positive, written as cardDesc, then the
        // value, then the card suffix.
        if (rules.cardValue > 0) {
            reward.append(rules.cardDesc).append(rules.cardValue).append("礼卡");
        }
        rewardText.setText(reward.toString().trim());
        // Visible only when at least one of the three rewards is positive. With all zero, the line
        // stays hidden even though its text holds the prefix.
        rewardText.setVisibility(rules.score > 0 || rules.gold > 0 || rules.cardValue > 0
                ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    /** Shows the business's dishes of the moment, with the name field empty. */
    @Override
    public void show() {
        dishNames.clear();
        // Reads the known dishes at each show, so names added to DishStore since the last show
        // appear.
        for (DishItem item : DishStore.getInstance().getKnownDishes()) {
            dishNames.add(item.getName());
        }
        dishList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dishNames));
        nameInput.setText("");
        super.show();
    }

    private void choose(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Dish dish = new Dish();
        dish.setName(name);
        // The dialog closes before the listener runs. The Dish passed on carries nothing but its
        // name.
        dismiss();
        if (listener != null) {
            listener.onDishEdited(dish);
        }
    }
}
