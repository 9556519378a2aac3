/*
 * Records a queued command with its parameters, timing, device id and API address, and flattens it
 * into an org.json JSONObject.
 */
package app.feed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommandRecord implements Serializable {
    //请求的命令
    public String command;
    //传递的命令参数
    public String commandInfo;

    //添加到命令队列的时间
    public long commandStartTime;

    //真正开始通过api请求获取数据的时间
    public double commandCallTime;

    //设备id
    public String deviceId;

    //接口ip
    public String apiIp;

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", command);

            // An empty or null commandInfo becomes {}, while invalid JSON leaves info null, and
            // org.json's put with null then drops the commandInfo key.
            JSONObject info = null;
            try {
                info = TextUtils.isEmpty(commandInfo) ? new JSONObject() : new JSONObject(commandInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("commandInfo", info);

            jsonObject.put("commandStartTime", commandStartTime);
            jsonObject.put("commandCallTime", commandCallTime);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("apiIp", apiIp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
