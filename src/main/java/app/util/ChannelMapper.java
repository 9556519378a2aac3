package app.util;

import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.ArrayList;
import java.util.List;

/** The guide categories that can stand as channels: those with a name, in the server's order. */
public final class ChannelMapper {

    private ChannelMapper() {
    }

    public static List<GuideCategory> map(List<GuideCategory> categories) {
        List<GuideCategory> channels = new ArrayList<>();
        for (GuideCategory category : categories) {
            if (category != null && !TextUtils.isEmpty(category.getName())) {
                channels.add(category);
            }
        }
        return channels;
    }
}
