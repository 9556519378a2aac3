package listener;

/** A tap on a comment list's section header ("more comments"). */
public interface HeaderActionListener {
    void onHeaderClick(int section);
}
