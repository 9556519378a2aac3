package recommend;

/** The tag of one dish's picture upload: the dish's position in the store. */
public class UploadTag {
    public int index;
}
