package events;

/** The settings screen turned a feature on (the invite entrance): screens that show it read the settings again. */
public class TopicMessage {
}
