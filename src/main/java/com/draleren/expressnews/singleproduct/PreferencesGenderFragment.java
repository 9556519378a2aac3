/*
 * Two-card gender picker. setGenders takes the label list from the activity and resolves a male
 * and a female tag, creating defaults when either is missing. It then reflects the tags' selected
 * flags in the icons and in selectedGenders. Card clicks toggle the icon, the tag's flag and the
 * map together, and getSelectedTags hands the map's values to the activity on submit. onCreateView
 * rebuilds the selection from the tags' flags, so a recreated view shows the same choice.
 */
package com.draleren.expressnews.singleproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.mb.library.ui.activity.BaseSimpleFragment;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.product.ChannelOption;
import app.product.Gender;

public class PreferencesGenderFragment extends BaseSimpleFragment {

    private CardView maleCard;
    private CardView femaleCard;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private ArrayList<Gender> genderTags;
    private Gender maleTag;
    private Gender femaleTag;
    /**
     * Keyed by gender id, so putting the same tag again does not duplicate it.
     */
    private HashMap<Integer, Gender> selectedGenders = new HashMap<>();

    /**
     * The icon's selected state decides the toggle. Before setGenders has run only the icon
     * changes, and no tag is recorded.
     */
    private void onMaleClicked(View v) {
        if (maleIcon.isSelected()) {
            maleIcon.setSelected(false);
            if (maleTag != null) {
                maleTag.setSelected(false);
                selectedGenders.remove(maleTag.getId());
            }
        } else {
            maleIcon.setSelected(true);
            if (maleTag != null) {
                maleTag.setSelected(true);
                selectedGenders.put(maleTag.getId(), maleTag);
            }
        }
    }

    /**
     * Same toggle as for male, applied to the female icon, tag and map entry.
     */
    private void onFemaleClicked(View v) {
        if (femaleIcon.isSelected()) {
            femaleIcon.setSelected(false);
            if (femaleTag != null) {
                femaleTag.setSelected(false);
                selectedGenders.remove(femaleTag.getId());
            }
        } else {
            femaleIcon.setSelected(true);
            if (femaleTag != null) {
                femaleTag.setSelected(true);
                selectedGenders.put(femaleTag.getId(), femaleTag);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_prodct_preferences_gender, container, false);

        maleCard = view.findViewById(R.id.card_gender_male);
        femaleCard = view.findViewById(R.id.card_gender_female);
        maleIcon = view.findViewById(R.id.image_gender_male);
        femaleIcon = view.findViewById(R.id.image_gender_female);

        // Cleared and refilled from the tags' own flags, so stale entries from an earlier view do
        // not survive.
        selectedGenders.clear();
        if (maleTag != null && maleTag.getSelected()) {
            maleIcon.setSelected(true);
            selectedGenders.put(maleTag.getId(), maleTag);
        }
        if (femaleTag != null && femaleTag.getSelected()) {
            femaleIcon.setSelected(true);
            selectedGenders.put(femaleTag.getId(), femaleTag);
        }

        maleCard.setOnClickListener(v -> onMaleClicked(v));
        femaleCard.setOnClickListener(v -> onFemaleClicked(v));

        return view;
    }

    /**
     * Builds a new list on every call; its order follows HashMap iteration, not click order.
     */
    public ArrayList<ChannelOption> getSelectedTags() {
        ArrayList<ChannelOption> tags = new ArrayList<>();
        for (Map.Entry<Integer, Gender> entry : selectedGenders.entrySet()) {
            tags.add(entry.getValue());
        }
        return tags;
    }

    /**
     * A null list leaves the current tags untouched. If several entries share a role, the last one
     * wins; for ids [1, 2, 3] the female tag ends up as id 3.
     */
    public void setGenders(ArrayList<Gender> genders) {
        if (genders == null)
            return;
        genderTags = genders;

        // Id 1 is male, any other id is taken as female
        for (Gender g : genders) {
            if (g == null)
                continue;
            if (g.getId() == 1) {
                maleTag = g;
            } else {
                femaleTag = g;
            }
        }

        // Defaults use id 1 for male and id 2 for female, matching the id test above.
        if (maleTag == null) {
            maleTag = new Gender();
            maleTag.setId(1);
            maleTag.setType(0);
            maleTag.setName(getString(R.string.gender_male));
        }

        if (femaleTag == null) {
            femaleTag = new Gender();
            femaleTag.setId(2);
            femaleTag.setType(0);
            femaleTag.setName(getString(R.string.gender_female));
        }

        // Writes to the icons directly, so it expects onCreateView to have run already.
        if (maleTag.getSelected()) {
            maleIcon.setSelected(true);
            selectedGenders.put(maleTag.getId(), maleTag);
        }
        if (femaleTag.getSelected()) {
            femaleIcon.setSelected(true);
            selectedGenders.put(femaleTag.getId(), femaleTag);
        }
    }

}
