package home;

/** The posts tab host, told by one of its lists to show another tab (by position). */
public interface TopicMessage {
    void switchTab(int position);
}
