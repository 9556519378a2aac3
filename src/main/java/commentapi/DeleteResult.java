package commentapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.io.Serializable;

/** Reply of deleting a comment: the id of the comment deleted. */
public class DeleteResult extends ApiResponse2<DeleteResult.Data> {

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
