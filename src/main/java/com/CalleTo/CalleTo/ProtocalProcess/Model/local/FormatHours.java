package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

/** The opening hours of a business as the server lays them out; today is the entry for the current day. */
public class FormatHours implements Serializable {
    private static final long serialVersionUID = 1L;

    public DayHours today;

    /** One day: its name, its time ranges ("10:00-22:00") and whether the business is open now. */
    public static class DayHours implements Serializable {
        private static final long serialVersionUID = 1L;

        public String day;
        public ArrayList<String> hours;
        public boolean open;

        public boolean isOpen() {
            return open;
        }
    }
}
