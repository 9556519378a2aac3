/*
 * Plain holder for a calendar event's timing, alarm, title and text fields, filled through
 * setters. getDesc is the only method that derives a value: it chooses which text to show as the
 * description.
 */
package app.feed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CalendarEvent {

    private boolean alarm;
    private int alarmTime;
    @NonNull
    private long startTime;
    private long endTime;
    private String timezone;
    @NonNull
    private String title;
    private String description;
    private String url;
    private String address;
    private String desc;

    /**
     * Falls back in order: desc if non-empty, else description if non-empty, else "URL\n" followed
     * by url if url is non-empty, else "". For example, with desc and description both null and
     * url "u", the result is "URL\nu". TextUtils.isEmpty treats null and "" alike, so this never
     * returns null.
     */
    public String getDesc() {
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return !TextUtils.isEmpty(description) ? description : !TextUtils.isEmpty(url) ? "URL\n" + url : "";
    }

    public String getAddress() {
        return address;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    @NonNull
    public long getStartTime() {
        return startTime;
    }

    public String getTimezone() {
        return timezone;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(@NonNull long startTime) {
        this.startTime = startTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
