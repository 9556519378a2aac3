package recommend;

/** What a dish editor on the recommendation screen reports, by the dish's position. */
public interface DishEditListener {
    /** The add-photo button was tapped (the editor opens the picker). */
    void onPhotoClick(int position);

    void onDishSelected(int position);

    /** The dish's name or pictures changed. */
    void onDishChanged(int position);

    void onDeleteClick(int position);

    /** The name was tapped, to pick or type the dish in the reward dialog. */
    void onRewardClick(int position);
}
