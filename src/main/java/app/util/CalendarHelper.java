/*
 * Adds events to the device calendar through the CalendarContract provider. addCalendarEvent first
 * gets a calendar id from getOrCreateCalendarId, which reuses the first calendar queryCalendarId
 * finds or else inserts a local one with createCalendar and queries again. It then inserts the
 * event row and, when the event asks for an alarm, a reminder row tied to the new event id. A
 * failed step ends the call with -1, while success shows a toast and returns 1.
 */
package app.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.TimeZone;

import app.feed.CalendarEvent;
import toast.ToastUtil;
import account.UserSession;

public class CalendarHelper {

    /**
     * Inserts a calendar owned by a local account and returns its new row id, or -1 when the
     * provider returns no uri. The account uses the fixed guest values unless a user is logged in;
     * then the user's email and nickname, when not empty, replace the account name and display
     * name.
     */
    private static long createCalendar(Context context){
        // 时区
        TimeZone timeZone  = TimeZone.getDefault();

        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, "table");

        String accountName = "table@table.com";
        String calendarDisplayName = "Guest";

        if (UserSession.isLoggedIn()){
            if (!TextUtils.isEmpty(UserSession.getEmail()))
                accountName = UserSession.getEmail();
            if (!TextUtils.isEmpty(UserSession.getNickname()))
                calendarDisplayName = UserSession.getNickname();
        }

        // 账户名
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        // 账户类型
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.table");
        // 日历的名字
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        // 日历的可见性
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // 日历的颜色
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // 日历的访问级别
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // 设置日历是否与Android设备的日历同步
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // 日历的时区
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        // 日历拥有者的账户和账户名相同
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);

        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The insert goes through a uri that marks the call as coming from a sync adapter, with
        // the same account name and type as the values, because the provider lets only sync
        // adapters create calendars.
        Uri calendarUri = Uri.parse(CalendarContract.Calendars.CONTENT_URI.toString());
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.table")
                .build();

        // 使用指定的新建一个日历账户
        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    public static int addCalendarEvent(Context context, @NonNull CalendarEvent calEvent) {
        // Returns 1 on success and -1 when no calendar id can be found or made, or when the event
        // or reminder insert returns null.
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            // 获取日历账户失败直接返回，添加日历账户失败直接返回
            return -1;
        }

        ContentValues event = new ContentValues();

        // 事件标题
        event.put(CalendarContract.Events.TITLE, calEvent.getTitle());

        // 事件地址
        if(!TextUtils.isEmpty(calEvent.getAddress())){
            event.put(CalendarContract.Events.EVENT_LOCATION,calEvent.getAddress());
        }
        // 事件描述
        event.put(CalendarContract.Events.DESCRIPTION,calEvent.getDesc());
        // 账户
        event.put(CalendarContract.Events.CALENDAR_ID,calId);
        // 开始时间
        event.put(CalendarContract.Events.DTSTART,calEvent.getStartTime());
        // 结束时间
        if(calEvent.getEndTime()>0&&calEvent.getEndTime()>calEvent.getStartTime()){
            // The end time is used only when it is positive and after the start; otherwise DTEND
            // equals DTSTART, so a start of 1000 with an end of 500 or 0 stores 1000 as the end.
            event.put(CalendarContract.Events.DTEND,calEvent.getEndTime());
        }else {
            event.put(CalendarContract.Events.DTEND,calEvent.getStartTime());
        }

        event.put(CalendarContract.Events.HAS_ALARM,1);

        // An unknown zone id is not rejected, because TimeZone.getTimeZone falls back to GMT and
        // that id is stored; an empty id takes the device default.
        if (!TextUtils.isEmpty(calEvent.getTimezone())) {
            event.put(CalendarContract.Events.EVENT_TIMEZONE,
                    TimeZone.getTimeZone(calEvent.getTimezone()).getID());
        } else {
            event.put(CalendarContract.Events.EVENT_TIMEZONE,
                    TimeZone.getDefault().getID());
        }

        // Overwrites the HAS_ALARM value put above, so the stored flag follows isAlarm.
        event.put(CalendarContract.Events.HAS_ALARM, calEvent.isAlarm() ? 1 : 0);

        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (newEvent == null) {
            // 添加日历事件失败直接返回
            return -1;
        }

        if (calEvent.isAlarm()){
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID,
                    ContentUris.parseId(newEvent));
            // Minutes before the start at which the alert fires; negatives are clamped, so -10
            // becomes 0 and the alert fires at the start.
            int minutes = calEvent.getAlarmTime();
            minutes = Math.max(minutes, 0);
            reminders.put(CalendarContract.Reminders.MINUTES, minutes);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri newReminder = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);

            // A failed reminder insert returns -1 even though the event row already exists in the
            // calendar.
            if (newReminder == null) {
                // 添加闹钟提醒失败直接返回
                return -1;
            }
        }

        ToastUtil.show("添加成功");

        return 1;
    }

    /**
     * Returns the id of any existing calendar; otherwise it creates one and reads the id back with
     * a second query, which can still give -1.
     */
    private static int getOrCreateCalendarId(Context context) {
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            long result = createCalendar(context);
            if (result < 0) {
                // 添加日历账户失败直接返回
                return -1;
            }

            calId = queryCalendarId(context);
            return calId;
        }
    }

    /**
     * Queries every calendar with no selection and takes the _ID of the first row, whatever
     * account owns it; no rows, a null cursor or a missing column give -1. The finally block
     * closes the cursor on each path out of the try.
     */
    public static int queryCalendarId(Context context) {
        Uri query = Uri.parse(CalendarContract.Calendars.CONTENT_URI.toString());

        Cursor userCursor = context.getContentResolver().query(query, null,
                null, null, null);
        if (userCursor == null) {
            // 查询返回空值
            return -1;
        }

        try {
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                int index = userCursor.getColumnIndex(CalendarContract.Calendars._ID);
                return index < 0 ? -1 : userCursor.getInt(index);
            } else {
                return -1;
            }
        } finally {
            userCursor.close();
        }
    }


}
