package listener;

/** Told when the highlighted keyword of a search correction title is tapped. */
public interface TitleHighLightClickListener {
    void onClick(String keyword);
}
