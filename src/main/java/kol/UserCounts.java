package kol;

import java.io.Serializable;

/** The counts of a user's profile (fans, follows, posts), kept with KolProfile. */
public class UserCounts implements Serializable {
    private static final long serialVersionUID = 1L;
}
