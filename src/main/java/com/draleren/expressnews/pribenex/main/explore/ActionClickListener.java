/*
 * Routes a click on a feed row by the id of the clicked view. The share view fills the ShareData
 * from the item and shows a ShareDialog. The place view opens the post list for the item's geo
 * address. Any other view opens the item through Navigator, with fromPage set to the tab type.
 */
package com.draleren.expressnews.pribenex.main.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.widget.ShareDialog;

import app.model.share.ShareData;
import app.route.Navigator;
import app.ui.share.ShareActionHandler;

import de.com.belvonor.android.R;

/**
 * Clicks on one feed row: the share action opens the share sheet for the item, the place opens
 * the posts around it, anything else (text, images, comments) opens the item's detail page.
 * The adapter's result launcher is accepted but the detail page is opened directly.
 */
public class ActionClickListener implements View.OnClickListener {

    private final GaldaTixItem item;
    private final Activity activity;
    private final String tabType;
    private final ShareData shareData;

    public ActionClickListener(GaldaTixItem item, Activity activity, String tabType, ShareData shareData,
                               ActivityResultLauncher<Intent> launcher) {
        this.item = item;
        this.activity = activity;
        this.tabType = tabType;
        this.shareData = shareData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_text) {
            share(v);
        } else if (id == R.id.geo_address_view) {
            Navigator.openPribeNexList(activity, item.getGeoAddressInfo());
        } else {
            Bundle extras = new Bundle();
            extras.putString("fromPage", tabType);
            Navigator.openItem(activity, item, extras);
        }
    }

    private void share(View anchor) {
        // share writes into the ShareData object it was given rather than a copy, so the owner's
        // object keeps these values after the dialog closes.
        shareData.setTitle(item.title);
        shareData.setTabTitle(item.getDescription());
        shareData.setWapUrl(item.getUrl());
        // The image url is set only when the item has a non-empty one; otherwise the value the
        // ShareData already held stays.
        if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
            shareData.setImgUrl(item.image.getUrl());
        }
        ShareData.ShareTarget target = new ShareData.ShareTarget();
        target.setType(item.contentType);
        ShareData.UtmParams utmParams = new ShareData.UtmParams();
        // isPost decides the kind. A post sets the post id and the utm type ugcpic, and any other
        // item is set as a guide with the type article. typeId is the item id in both cases.
        if (item.isPost()) {
            target.setPostId(item.getId());
            utmParams.type = "ugcpic";
        } else {
            target.setGuideId(item.getId());
            utmParams.type = "article";
        }
        utmParams.typeId = item.getId();
        shareData.setUtmParams(utmParams);
        shareData.setSharePlatform(target);
        ShareDialog dialog = new ShareDialog(activity, item);
        // The handler gets the same ShareData and dialog and is installed as the dialog's item
        // listener, so choosing a platform in the dialog goes through it.
        ShareActionHandler handler = new ShareActionHandler(shareData, activity, dialog, activity, null, null);
        handler.setAnchorView(anchor);
        dialog.setOnItemListener(handler);
        dialog.show(anchor);
    }
}
