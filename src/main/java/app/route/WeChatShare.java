/*
 * Sends web pages, local images and mini-program cards to WeChat through its SDK, as one
 * SendMessageToWX request per share call. A single lazily created instance holds the IWXAPI and
 * the Context, and the constructor registers the app before any share method can run. Each share
 * method fills a WXMediaMessage and clips its title and description to size. It then builds
 * thumbnail bytes through createThumb, createThumbFromPath or a direct crop, and all of these end
 * in compressBitmap, which shrinks the image step by step until its encoded bytes fit a size cap.
 */
package app.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ApiUrls;

import de.com.belvonor.android.R;

import java.io.File;
import java.net.URLEncoder;

import toast.ToastUtil;
import app.util.ActivityUtil;
import app.util.ScreenUtil;

import app.config.Config;
import image.ImageLoader;
import app.compress.ImageCompressor;
import core.Logger;

public class WeChatShare {
    /**
     * Set on the first getInstance call only; later calls return it and ignore their arguments.
     */
    private static WeChatShare instance;
    private IWXAPI api;
    private Context context;

    /**
     * Creates the API with a fixed app id and the given flag, then registers it at once so sendReq
     * works on the first share.
     */
    private WeChatShare(Context context, boolean isMiniApp) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", isMiniApp);
        registerApp();
    }

    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShare(context, false);
        }
        return instance;
    }

    /**
     * The isMiniApp flag takes effect only if this call creates the instance; otherwise the
     * existing one, built with its first flag, is returned.
     */
    public static WeChatShare getInstance(Context context, boolean isMiniApp) {
        if (instance == null) {
            instance = new WeChatShare(context, isMiniApp);
        }
        return instance;
    }

    /**
     * Loads a bundled drawable scaled to fit thumbWidth by thumbHeight and compresses it; any
     * exception yields null, which leaves the message without a thumbnail.
     */
    private byte[] createThumb(int resourceId, int thumbWidth, int thumbHeight, int minLength, int maxSize) {
        try {
            Bitmap bmp = ImageLoader.loadResourceBitmap(context, thumbWidth, thumbHeight, ImageLoader.SCALE_FIT, resourceId);
            return compressBitmap(bmp, thumbWidth, thumbHeight, minLength, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes the bitmap, then re-encodes while the bytes are at least maxSize and the width is
     * above minLength, rescaling to a width 4 pixels smaller on each pass and keeping the
     * height/width ratio. For 160x160 with minLength 50 it tries 156, 152 and so on down to 52,
     * then stops even if the data is still too large, so the result can exceed maxSize. Returns
     * null for a null bitmap or on any exception.
     */
    private byte[] compressBitmap(Bitmap bmp, int thumbWidth, int thumbHeight, int minLength, int maxSize) {
        if (bmp == null) return null;
        float ratio = thumbHeight * 1.0f / (thumbWidth * 1.0f);
        float maxW = thumbWidth - 4;
        float maxH = ratio * maxW;
        byte[] bmpData = null;
        try {
            bmpData = ImageCompressor.toBytes(bmp, false);
            Bitmap thumb = null;
            while (bmpData.length >= maxSize && maxW > minLength) {
                // Frees the previous pass's scaled copy but never the input bitmap, which the
                // caller still owns.
                if (thumb != null && !thumb.sameAs(bmp)) {
                    thumb.recycle();
                }
                thumb = Bitmap.createScaledBitmap(bmp, (int) maxW, (int) maxH, true);
                bmpData = ImageCompressor.toBytes(thumb, false);
                // Each pass resamples the original bmp, not the last thumb, so quality does not
                // degrade from pass to pass.
                maxW -= 4;
                maxH = ratio * maxW;
            }

            // The final pass's bytes are already held in bmpData, so the last scaled copy can be
            // freed.
            if (thumb != null && !thumb.sameAs(bmp)) {
                thumb.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bmpData;
    }

    /**
     * Loads a bitmap from thumbUrl fitted into w by h and compresses it; an empty URL or any
     * failure returns null.
     */
    private byte[] createThumbFromPath(String thumbUrl, int w, int h, int minSize, int maxSize) {
        byte[] result = null;
        if (!TextUtils.isEmpty(thumbUrl)) {
            try {
                Bitmap bmp = ImageLoader.loadUrlBitmap(context, w, h, ImageLoader.SCALE_FIT, thumbUrl);
                result = compressBitmap(bmp, w, h, minSize, maxSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the longest character prefix whose byte length in the default charset is strictly
     * below maxBytes; null or empty input gives an empty string. Example: 200 three-byte
     * characters with maxBytes 509 keep 169 characters (507 bytes), since 170 would be 510. Each
     * step re-encodes the whole prefix, so the cost grows with the square of the length.
     */
    private static String truncateUtf8(String text, int maxBytes) {
        String result = "";
        if (text == null) return result;

        int cnt = 0;
        int maxBytesLen = text.length();
        boolean toEnd =false;
        do {
            cnt += 1;
            // Stops once cnt passes the text length, so a text that fits is returned whole.
            if (cnt < maxBytesLen || (cnt == maxBytesLen)) {
                String tmp = text.substring(0, cnt);
                if (tmp.getBytes().length < maxBytes) {
                    result = text.substring(0, cnt);
                    continue;
                } else {
                    toEnd = true;
                }
            }
            break;

        } while (toEnd == false);
        return result;
    }


    /**
     * Shares a web page, using the title as the description as well.
     */
    public void shareLink(String url, String title, String thumbUrl, boolean sharedInTimeline) {
        shareWebpage(url, title, title, thumbUrl, sharedInTimeline);
    }

    /**
     * Exceptions anywhere are caught and printed, and the sendReq result is only logged, so
     * callers get no failure signal.
     */
    public void shareWebpage(String url, String title, String desc, String thumbUrl, boolean sharedInTimeline) {

        try {
            WXWebpageObject webpage = new WXWebpageObject();
            // A URL of 10 KB or more is not assigned, so webpageUrl stays unset.
            if (!TextUtils.isEmpty(url) && (url.getBytes().length < 10 * 1024)) {
                webpage.webpageUrl = url;
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!TextUtils.isEmpty(title)) {
                if (title.getBytes().length <= 512) {
                    msg.title = title;
                } else {
                    // truncateUtf8 returns fewer than 509 bytes, so adding three ASCII dots keeps
                    // the title at 511 bytes or less, within the 512-byte bound checked above.
                    msg.title = truncateUtf8(title, 509) + "...";
                }
            }
            if (!TextUtils.isEmpty(desc)) {
                // The description is limited by characters, not bytes: over 1024 characters keeps
                // the first 1021 plus "...", exactly 1024.
                if (desc.length() > 1024)
                    msg.description = desc.substring(0, 1021) + "...";
                else
                    msg.description = desc;
            }

            // Without a thumbnail URL the bundled share icon is used; both branches target 160
            // pixels, stop shrinking at width 50 and aim for under 64 KB.
            if (TextUtils.isEmpty(thumbUrl)) {
                msg.thumbData = createThumb(R.drawable.ic_app_share, 160, 160, 50, 64 * 1024);
            } else {
                msg.thumbData = createSquareThumb(thumbUrl, 160, 50, 64 * 1024);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = (sharedInTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            boolean result = api.sendReq(req);
            Logger.debug("sendReq=========" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false with a toast when the file is missing, cannot be decoded or is too large;
     * otherwise returns the sendReq result.
     */
    public boolean shareImage(String imagePath, boolean sharedInTimeline) {
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtil.show("图片不存在");
            return false;
        }
        WXImageObject imgObj = new WXImageObject();
        // The path handed to WeChat depends on whether the installed WeChat's API level passes the
        // check in isMiniProgramSupported.
        String path = ActivityUtil.getShareFilePath(context, file, Config.AUTHORITY, isMiniProgramSupported(context));
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        byte[] data;


        // The first decode reads only the dimensions, so the sample size is picked before any
        // pixels are loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w > 480 && h > 480) {
            // When both sides exceed 480, the factor comes from the smaller ratio: 4000x3000 gives
            // min(8, 6) = 6, which the decoder may round down to a power of two, here 4, giving
            // 1000x750.
            options.inSampleSize = Math.min(w / 480, h / 480);
        }
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bmp == null) {
            ToastUtil.show("图片已损坏");
            return false;
        }
        // These limits use the original dimensions, not the sampled ones: the width fails only if
        // it is over 1920 and wider than the screen, and the height fails above density times
        // 10800, for example 32400 pixels at density 3.
        if ((w > 1920 && w > ScreenUtil.getScreenWidth(context))
                || h > ScreenUtil.getDensity(context) * 10800.0F) {
            ToastUtil.show("图片过大");
            return false;
        }

        // square thumbnail, centered horizontally; must fit within both dimensions
        int thumbSize = Math.min(Math.min(bmp.getWidth(), bmp.getHeight()), 480);
        // Crops a square from the top edge, centered horizontally; the shift by one halves the
        // leftover width, so width 750 with size 480 starts at x = 135.
        Bitmap thumbBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - thumbSize) >> 1, 0, thumbSize, thumbSize);
        // With a 480x480 target, the shrink loop steps down to width 164 while the bytes are 64 KB
        // or more, and stops once the width is no longer above 160.
        data = compressBitmap(thumbBmp, 480, 480, 160, 64 * 1024);

        // Only the decoded image is freed here; the thumbnail is already held as a byte array.
        bmp.recycle();
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = sharedInTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }


    /**
     * Sends a mini-program card, always to a chat session; release builds use type 0 and leave the
     * path unchanged.
     */
    public boolean shareMiniProgram(String title, String subTitle, String appid, String miniPath, String thumbUrl, String webpageUrl) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        if (SettingsUtil.isReleaseBuild()) {
            miniProgramObj.miniprogramType = 0;
        } else {
            // Non-release builds take the type from settings and append the API environment as an
            // env query parameter: "pages/a" becomes "pages/a?env=X" and "pages/a?x=1" becomes
            // "pages/a?x=1&env=X".
            miniProgramObj.miniprogramType = SettingsUtil.getMinProgramMode();
            if (!TextUtils.isEmpty(miniPath)) {
                miniPath = miniPath.trim();
                String env = ApiUrls.getEnv();
                try {
                    // If encoding throws, the path is left trimmed only; an empty encoded env
                    // appends nothing.
                    env = URLEncoder.encode(env, "utf-8");
                    if (!TextUtils.isEmpty(env)) {
                        if (miniPath.contains("?")) {
                            miniPath += "&";
                        } else {
                            miniPath += "?";
                        }
                        miniPath += "env=" + env;
                    }
                } catch (Exception e) {
                }

            }
        }

        // userName carries the id passed in as appid.
        miniProgramObj.userName = appid;
        miniProgramObj.path = miniPath;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (!TextUtils.isEmpty(title)) {
            if (title.getBytes().length <= 512) {
                msg.title = title;
            } else {
                msg.title = truncateUtf8(title, 509) + "...";
            }
        }
        if (!TextUtils.isEmpty(subTitle)) {
            if (subTitle.length() > 1024)
                msg.description = subTitle.substring(0, 1021) + "...";
            else
                msg.description = subTitle;
        }
        // The thumbnail targets 500x400 under 128 KB; with minLength 0 the width can step down
        // from 496 all the way to 4.
        msg.thumbData = createThumbFromPath(thumbUrl, 500, 400, 0, 128 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "mini_program:" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Compares the installed WeChat's supported API level with a fixed threshold.
     */
    private boolean isMiniProgramSupported(Context context){
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Square variant that fetches a size-by-size thumbnail from a URL.
     */
    private byte[] createSquareThumb(String thumbUrl, int size, int minSize, int maxSize) {
        return createThumbFromPath(thumbUrl, size, size, minSize, maxSize);
    }

    private void registerApp() {
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Exposes the same IWXAPI instance that the share methods use.
     */
    public IWXAPI getApi(){
        return api;
    }

}
