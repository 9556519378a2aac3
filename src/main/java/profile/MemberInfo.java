package profile;

import java.io.Serializable;
import java.util.ArrayList;

/** A member (lawyer) of a business: name, photo, years in practice, fields of expertise. */
public class MemberInfo implements Serializable {
    public int id;
    public String name;
    public String image;
    public int careerAge;
    public String description;
    public ArrayList<String> expertiseList;
}
