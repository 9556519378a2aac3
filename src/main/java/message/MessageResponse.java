package message;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import model.MessageItem;

/** Reply of the message list request: one page of messages. */
public class MessageResponse extends ApiResponse2<MessageResponse.ResponseData> {

    public static class ResponseData {
        private ArrayList<MessageItem> messages;

        public ArrayList<MessageItem> getMessages() {
            return messages;
        }
    }
}
