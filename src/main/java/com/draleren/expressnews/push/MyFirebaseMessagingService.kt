/*
 * Receives Firebase push messages, turns each one that has a notification payload into a system
 * notification, and registers new push tokens with the server. `onMessageReceived` passes the
 * payload and data map to `handleMessage`. That method builds a PushBean, drops editor pushes when
 * hot push is off, and builds the notification. It can load a large icon on an IO thread before
 * `showNotification` picks a channel and sound defaults. Sound and vibration are limited to once
 * per minute through a stored timestamp. The `notificationId` field is shared between calls, so
 * each caller sets it to its own push id inside `synchronized(this)` just before
 * `buildNotification` or `showNotification` reads it.
 */
package com.draleren.expressnews.push

import app.analytics.AnalyticsLogger
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.draleren.expressnews.main.MainActivity
import com.draleren.expressnews.more.set.SettingsUtil
import de.com.belvonor.android.R
import image.ImageLoader
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.net.UrlUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import push.PushBean
import app.util.AppLog
import java.util.HashMap

class MyFirebaseMessagingService: FirebaseMessagingService() {
    /**
     * Read as the PendingIntent request code by buildNotification and as the notify id by
     * showNotification; it is valid only inside the lock that just assigned it.
     */
    private var notificationId = 0
    /**
     * Holds the pending large-icon loads started by handleMessage.
     */
    private val disposables = CompositeDisposable()

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Requires a notification payload. A data-only message is not shown.
        val notification = message.notification ?: return
        handleMessage(notification, message.data)
    }


    private fun handleMessage(notification: RemoteMessage.Notification, map: Map<String, String>) {
        //判断是否先显示通知
        val impressionType = if (map["impressionResource"].isNullOrEmpty() ) "" else map["impressionResource"]
        // Only editor pushes depend on the hot-push setting; every other type is always shown.
        if(impressionType=="editor_push" && !SettingsUtil.isHotPush(this)){
            return
        }
        val pushBean = PushBean()
        pushBean.title = notification.title
        pushBean.alert =  notification.body
        pushBean.scheme = if (map["scheme"].isNullOrEmpty() ) "" else map["scheme"]
        // Only the exact string "true" turns ring or vibrate on; a missing key or "TRUE" leaves it
        // off.
        pushBean.ring = map["ring"]=="true"
        pushBean.vibrate = map["vibrate"]=="true"
        pushBean.imageUrl = if (map["image"].isNullOrEmpty() ) "" else map["image"]
        pushBean.impressionResource = impressionType

        // Each push gets its own value, set before buildNotification, because it serves as the
        // PendingIntent request code and as the notify() id, so a later push replaces neither.
        val pushId = (System.nanoTime() and 0x7FFFFFFF).toInt()

        AppLog.log(pushBean.toString())


        AnalyticsLogger(this).logPushScheme(pushBean.scheme)
        // The id assignment and the build share one lock, so a concurrent push cannot change the
        // request code in between.
        val builder = synchronized(this) { notificationId = pushId; buildNotification(this, pushBean) }
        val imageUrl = pushBean.imageUrl
        val service = this
        // With an image, the fetch runs on IO and the display on the main thread. A null bitmap or
        // a failed fetch still shows the notification, just without the large icon.
        if (imageUrl.isNotEmpty()) {
            disposables.add(
                Observable.just(pushBean.imageUrl)
                    .map{s -> loadBitmap(service, s)}
                    .subscribeOn(Schedulers.io())
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe({ bitmap ->
                        if (bitmap != null)
                            builder.setLargeIcon(bitmap)
                        synchronized(service) { service.notificationId = pushId; service.showNotification(service, pushBean, builder) }
                    }) { t -> synchronized(service) { service.notificationId = pushId; service.showNotification(service, pushBean, builder) } })

        } else {
            // Without an image, the notification is shown at once on the calling thread.
            synchronized(service) { service.notificationId = pushId; service.showNotification(service, pushBean, builder) }
        }

    }

    private fun buildNotification(context: Context, pushBean: PushBean) : NotificationCompat.Builder {
        val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context)
        val notifyIntent = Intent(
            context.applicationContext,
            MainActivity::class.java)

        notifyIntent.action = "com.belvonor.action.push.main"
        notifyIntent.setPackage(context.applicationContext.packageName)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (!pushBean.scheme.isEmpty()) {
            val biMap: HashMap<String, String> = HashMap()
            val impressionType = pushBean.impressionResource
            biMap["impressionResource"] = impressionType
            notifyIntent.putExtra("dmNotifyScheme", UrlUtils.appendParams(pushBean.scheme, biMap))
        }
        // The request code is the push id. FLAG_UPDATE_CURRENT replaces the extras of a matching
        // PendingIntent with the same code, so distinct ids keep each push's scheme. Immutability
        // is added from API 23 on.
        val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
            /* context = */ context,
            /* requestCode = */ notificationId,
            /* intent = */ notifyIntent,
            /* flags = */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        var title = pushBean.title
        // An empty title falls back to the app name, Chinese or English according to the setting.
        if (title.isNullOrEmpty()) {
            val resIdAppName = if (SettingsUtil.isComNewsChEnabledForContext(context)) R.string.app_name_CN else R.string.app_name_EN
            title = context.resources.getString(resIdAppName)
        }
        val builder = SpannableString(title)
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBuilder.setContentTitle(builder)
        pushBean.alert.let { mBuilder.setContentText(it) }
        mBuilder.setContentIntent(resultPendingIntent)
        mBuilder.setTicker(pushBean.alert)
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setAutoCancel(true)
        // Zero defaults here; showNotification decides sound, vibration and lights later.
        mBuilder.setDefaults(0)
        mBuilder.setSmallIcon(R.drawable.belvonor_notify_push_icon)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBuilder.setColor(resources.getColor(R.color.colorAccent, theme))
        } else {
            mBuilder.setColor(resources.getColor(R.color.colorAccent))
        }
        mBuilder.priority = NotificationCompat.PRIORITY_MAX
        return mBuilder
    }


    /**
     * Maps the push's flags and the user's settings to one of three fixed channels in group "dm".
     * dm_01 has sound and the given vibration pattern, dm_02 has sound without vibration, and
     * dm_03 is low importance with no badge. Creating a channel again with an existing id does not
     * change its importance or vibration, so these settings apply only the first time each id is
     * made.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel(
        context: Context,
        pushBean: PushBean,
        notificationManager: NotificationManager,
        vibratePattern: LongArray
    ): String {
        // 创建group
        val group = NotificationChannelGroup("dm", "PushAlerts")
        // 注册group
        notificationManager.createNotificationChannelGroup(group)
        var channelId: String
        var mChannel: NotificationChannel
        if (pushBean.ring && SettingsUtil.isPushSoundEnabled(context)) {
            if (pushBean.vibrate && SettingsUtil.isPushVibEnabled()) {
                channelId = "dm_01"
                mChannel = NotificationChannel(
                    "dm_01",
                    "PushAlerts",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                mChannel.group = "dm"
                mChannel.setShowBadge(true)
                mChannel.enableVibration(true)
                mChannel.vibrationPattern = vibratePattern

            } else {
                channelId = "dm_02"
                mChannel = NotificationChannel(
                    "dm_02",
                    "PushAlertsR",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                mChannel.group = "dm"
                mChannel.setShowBadge(true)
                mChannel.enableVibration(false)
            }
        } else {
            channelId = "dm_03"
            mChannel = NotificationChannel(
                "dm_03",
                "PushAlertsS",
                NotificationManager.IMPORTANCE_LOW
            )
            mChannel.group = "dm"
            mChannel.setShowBadge(false)
            mChannel.enableVibration(false)
        }
        notificationManager.createNotificationChannel(mChannel)
        return channelId
    }

    /**
     * Sets defaults twice. The builder follows the push's ring and vibrate flags. The built
     * Notification then also requires the user's sound and vibration settings. Both steps are
     * gated by the stored time of the last sounded push: within 60 000 ms, only lights are used.
     * For example, pushes at t, t + 30 s and t + 70 s sound, stay quiet, and sound again.
     */
    fun showNotification(context: Context, pushBean: PushBean, mBuilder: NotificationCompat.Builder) {
        try {
            val mNotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val vibratePattern = longArrayOf(0L, 1000L)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 传递一个独一无二的字符串常量
                val channelId = createChannel(context, pushBean, mNotificationManager, vibratePattern)
                mBuilder.setChannelId(channelId)
            }
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(pushBean.alert)
            mBuilder.setStyle(bigTextStyle)

            val now: Long = System.currentTimeMillis()
            // Both window checks read the same stored time, because the time is only updated
            // inside the second check.
            if (now - SettingsUtil.getPushSoundInterval(context) > 60 * 1000) {//1分钟
                if (pushBean.ring == true && pushBean.vibrate == true) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL)
                } else if (pushBean.ring == true) {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND)
                } else if (pushBean.vibrate == true) {
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                } else {
                    mBuilder.setDefaults(0)
                }
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
            }

            // Defaults assigned after build override those from the builder.
            var mNotification: Notification = mBuilder.build()

            if (now - SettingsUtil.getPushSoundInterval(context) > 60 * 1000) {//1分钟
                // The stamp moves only when a push is allowed to sound, so the quiet minute is
                // counted from the last sounded push.
                SettingsUtil.setPushSoundInterval(context, now)
                if (pushBean.ring == true && pushBean.vibrate == true) {
                    if (SettingsUtil.isPushSoundEnabled(context) && SettingsUtil.isPushVibEnabledForContext(
                            context
                        )
                    ) {
                        mNotification.defaults = Notification.DEFAULT_ALL
                        mNotification.vibrate = vibratePattern
                    } else if (SettingsUtil.isPushSoundEnabled(context)) {
                        mNotification.defaults = Notification.DEFAULT_SOUND
                    } else if (SettingsUtil.isPushVibEnabledForContext(context)) {
                        mNotification.defaults = Notification.DEFAULT_VIBRATE
                        mNotification.vibrate = vibratePattern
                    } else {
                        mNotification.defaults = 0
                    }
                } else if (pushBean.ring == true) {
                    if (SettingsUtil.isPushSoundEnabled(context)) {
                        mNotification.defaults = Notification.DEFAULT_SOUND
                    } else {
                        mNotification.defaults = 0
                    }
                } else if (pushBean.vibrate == true) {
                    if (SettingsUtil.isPushVibEnabledForContext(context)) {
                        mNotification.defaults = Notification.DEFAULT_VIBRATE
                        mNotification.vibrate = vibratePattern
                    } else {
                        mNotification.defaults = 0
                    }
                } else {
                    mNotification.defaults = 0
                }
            } else {
                if (SettingsUtil.isPushSoundEnabled(context)) {
                    mNotification.defaults = Notification.DEFAULT_LIGHTS
                }
            }
            // Uses the id set by the caller's lock; a later notify with the same id would replace
            // this notification.
            mNotificationManager.notify(notificationId, mNotification)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each new Firebase token is registered under the type "FCM".
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AppLog.log("fcm token 2 -- received")
        registerPushToken("FCM", token)
    }

    /**
     * Skips empty tokens and tokens equal to the stored one. The stored value is updated before
     * the register call is made.
     */
    private fun registerPushToken(userType: String, token: String) {
        val localToken = SettingsUtil.getJpushId()

        if (token.isNotEmpty() && localToken != token) {
            SettingsUtil.setJpushId(token)

            val pushApi = PushApi(this)
            pushApi.register(userType, token, null, null, )
        }
    }

    /**
     * Fetches the image fitted into 300 x 300 px; it is called from the IO scheduler in
     * handleMessage.
     */
    private fun loadBitmap(service: MyFirebaseMessagingService, url: String): Bitmap {
        return ImageLoader.fetchBitmap(service, 300, 300, ImageLoader.SCALE_FIT, url)
    }
}
