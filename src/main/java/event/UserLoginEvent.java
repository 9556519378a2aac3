package event;

/** The user logged in. */
public class UserLoginEvent {
}
