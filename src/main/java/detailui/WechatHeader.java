package detailui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.WechatInfo;

import java.util.List;

import app.util.ToastUtils;
import de.com.belvonor.android.R;

/**
 * The WeChat accounts of a deal's page, one row each under a title row (item 0); a tap on a row
 * copies its WeChat id. Hidden while there are none.
 */
public class WechatHeader {
    private final Context context;
    private final LinearLayout view;

    public WechatHeader(Context context) {
        this.context = context;
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_local_wechat_header, null, false);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /** Shows or hides the row at index (0 is the title row). */
    public void setItemVisibility(int index, int visibility) {
        if (index >= 0 && index < view.getChildCount()) {
            view.getChildAt(index).setVisibility(visibility);
        }
    }

    public void setWechatInfos(List<WechatInfo> infos) {
        while (view.getChildCount() > 1) {
            view.removeViewAt(1);
        }
        if (infos != null) {
            for (WechatInfo info : infos) {
                TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_local_wechat, view, false);
                row.setText(info.getWechat());
                row.setOnClickListener(v -> ToastUtils.copyWechat(context, info.wechatId != null ? info.wechatId : info.getWechat(), null, null));
                view.addView(row);
            }
        }
        view.setVisibility(view.getChildCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
