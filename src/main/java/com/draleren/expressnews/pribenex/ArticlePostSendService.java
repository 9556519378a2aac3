package com.draleren.expressnews.pribenex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.alibaba.fastjson.JSON;
import com.draleren.expressnews.dataengine.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import account.UserSession;
import app.galdatix.GaldaTixApi;
import app.post.PostApi;
import app.post.PostRewardResponse;
import entity.DraftEntity;
import imageinfo.ImageInfo;
import network.ResponseCallback;

/**
 * Sends the user's drafts waiting in the draft table (state 1 sending, 3 waiting), one at a time:
 * posts through PostApi, guides through GaldaTixApi. Progress goes out as the local broadcast "article_post_send"
 * (article_post_send_state, article_post_send_progress): a sent draft is deleted and reported as
 * state 4, a failed one is kept as state 2 (failed, saved to drafts). A created or edited post is
 * also announced as "api_creatmoonshow" / "api_editmoonshow" with the post under "mPribeNex".
 */
public class ArticlePostSendService extends Service {

    public static final String ACTION_SEND = "article_post_send";
    public static final String EXTRA_STATE = "article_post_send_state";
    public static final String EXTRA_PROGRESS = "article_post_send_progress";

    /** True while a draft is being sent; a draft left "sending" while this is false was interrupted. */
    public static volatile boolean isSending;

    public static void start(Context context, Intent intent) {
        intent.setClass(context, ArticlePostSendService.class);
        context.startService(intent);
    }

    public static void enqueue(Context context, Intent intent) {
        start(context, intent);
    }

    private DraftEntity current;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isSending) {
            sendNext();
        }
        return START_NOT_STICKY;
    }

    private void sendNext() {
        current = null;
        String userId = UserSession.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            for (DraftEntity draft : AppDatabase.getInstance(this).draftDao().queryByStates(userId, 1, 3)) {
                Object data = draft.getDataObject();
                if (("post".equals(draft.getDataType()) && data instanceof PribeNex)
                        || ("guide".equals(draft.getDataType()) && data instanceof GuideArticleObject)) {
                    current = draft;
                    break;
                }
            }
        }
        if (current == null) {
            isSending = false;
            stopSelf();
            return;
        }
        isSending = true;
        AppDatabase.getInstance(this).draftDao().updateState(current.getId(), 1);
        broadcastState(1, 0F);
        if (current.getDataObject() instanceof GuideArticleObject) {
            new GaldaTixApi(this).saveGuide((GuideArticleObject) current.getDataObject(), new GuideCallback(), current.getDataId());
            return;
        }
        PribeNex post = (PribeNex) current.getDataObject();
        new PostApi(this).createPost(buildPostDraft(post), buildExtraFields(post), new SendCallback(post), current.getDataId());
    }

    /** The post/create body of a saved post: its text, images (local ones uploaded as files), tags, place and deals. */
    static PostApi.PostDraft buildPostDraft(PribeNex post) {
        PostApi.PostDraft draft = new PostApi.PostDraft();
        draft.setId(post.getId());
        draft.setUuid(post.getDraftId());
        draft.setTitle(post.getTitle());
        draft.setNewDescription(post.getNewDescription());
        draft.setAtUsers(post.getAtUsers());
        if (post.getTopicTags() != null) {
            draft.setTopicTags(new ArrayList<>(post.getTopicTags()));
        }
        if (post.getImages() != null) {
            for (PribeNexImage image : post.getImages()) {
                String url = image.getUrl();
                boolean local = !TextUtils.isEmpty(url) && !url.startsWith("http");
                draft.addImage(image, local ? ImageInfo.create(url, true) : null);
            }
        }
        draft.setDeletePhotoIds(post.getDeletePhotoList());
        if (post.getDeals() != null) {
            List<Integer> dealIds = new ArrayList<>();
            for (Deal deal : post.getDeals()) {
                if (deal != null && !TextUtils.isEmpty(deal.dealId) && TextUtils.isDigitsOnly(deal.dealId)) {
                    dealIds.add(Integer.valueOf(deal.dealId));
                }
            }
            draft.setDealIds(dealIds);
        }
        draft.setGeoAddressInfo(post.getGeoAddressInfo());
        draft.setDisclosure(post.getDisclosure());
        draft.setPublicTestId(post.getPublicTestId());
        return draft;
    }

    /** The disclosure filled in with the post travels as its own field, disclosureInfo. */
    static Bundle buildExtraFields(PribeNex post) {
        Bundle fields = new Bundle();
        if (post.getEditDisclosure() != null) {
            fields.putString("disclosureInfo", JSON.toJSONString(post.getEditDisclosure()));
        }
        return fields;
    }

    private void onSent(PribeNex post, Object result) {
        DraftEntity draft = current;
        if (draft == null) {
            return;
        }
        boolean success = result instanceof ApiResponse && ((ApiResponse<?>) result).isSuccess();
        if (success) {
            AppDatabase.getInstance(this).draftDao().deleteById(draft.getId());
            broadcastState(4, 100F);
            Object data = ((ApiResponse<?>) result).getResponseData();
            if (post != null && result instanceof PostRewardResponse && data instanceof PostRewardResponse.PostRewardData
                    && ((PostRewardResponse.PostRewardData) data).getPost() != null) {
                PribeNex created = JSON.parseObject(JSON.toJSONString(((PostRewardResponse.PostRewardData) data).getPost()), PribeNex.class);
                Intent intent = new Intent(TextUtils.isEmpty(post.getId()) ? "api_creatmoonshow" : "api_editmoonshow");
                intent.putExtra("mPribeNex", created);
                intent.putExtra("moonshowid", created.getId());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            AppDatabase.getInstance(this).draftDao().updateState(draft.getId(), 2);
            broadcastState(2, 0F);
        }
        sendNext();
    }

    private void broadcastState(int state, float progress) {
        Intent intent = new Intent(ACTION_SEND);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        isSending = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the reply of a guide's send back to the service (a failure is any non-response). */
    private class GuideCallback implements callback.ResponseCallback {
        @Override
        public void onSuccess(Object result, Object tag) {
            onSent(null, result);
        }

        @Override
        public void onFailure(Object error, Object tag) {
            onSent(null, error);
        }
    }

    /** Hands the reply of one send (a response, or the error on failure) back to the service. */
    private class SendCallback implements ResponseCallback {
        private final PribeNex post;

        SendCallback(PribeNex post) {
            this.post = post;
        }

        @Override
        public void onRequestStarted(Object url, Object headers) {
            broadcastState(1, 10F);
        }

        // The response also arrives in onRequestFinished, which alone settles the draft.
        @Override
        public void onLikeResponse(Object tag, Object response) {
        }

        @Override
        public void applyLikeChange(Object tag, Object response) {
        }

        @Override
        public void onRequestFinished(Object result) {
            onSent(post, result);
        }
    }
}
