/*
 * Request object carrying a GeoAddress, alongside the task id passed to BaseRequest.
 */
package app.pribenex;

import event.BaseRequest;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;

public class PribeNexTask extends BaseRequest {

    private GeoAddress pribeNex;

    public PribeNexTask(int taskId, GeoAddress pribeNex) {
        super(taskId);
        this.pribeNex = pribeNex;
    }

    public GeoAddress getPribeNex() {
        return pribeNex;
    }
}
