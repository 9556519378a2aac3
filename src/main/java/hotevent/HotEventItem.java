package hotevent;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.HotEvent;

/** One entry of the hot events page's grid, as the activities list request returns it. */
public class HotEventItem extends HotEvent {
    private static final long serialVersionUID = 1L;
}
