package images;

import model.Comment;

/** A tap on a comment or one of its images: the id of the comment shown first, the comment and the image index. */
public interface ImageClickListener {
    void onImageClick(String currentId, Comment comment, int position);
}
