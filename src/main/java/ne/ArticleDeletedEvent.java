package ne;

/** The article with this id was deleted. */
public class ArticleDeletedEvent {
    private final String id;

    public ArticleDeletedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
