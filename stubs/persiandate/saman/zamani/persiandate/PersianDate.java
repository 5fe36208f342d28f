/*
 * Stand-in for the PersianDate class of the saman.zamani.persiandate library, which no registry
 * here serves. It holds only the members OrdersHistoryAdapter calls: a Gregorian date and time set
 * field by field. The Solar Hijri arithmetic is handed to com.github.mfathi91:persian-date-time.
 */
package saman.zamani.persiandate;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class PersianDate {

    int grgYear, grgMonth, grgDay, hour, minute, second;

    /** Starts at the current date and time. */
    public PersianDate() {
        LocalDateTime now = LocalDateTime.now();
        grgYear = now.getYear();
        grgMonth = now.getMonthValue();
        grgDay = now.getDayOfMonth();
        hour = now.getHour();
        minute = now.getMinute();
        second = now.getSecond();
    }

    public void setGrgDay(int grgDay) {
        this.grgDay = grgDay;
    }

    public void setGrgMonth(int grgMonth) {
        this.grgMonth = grgMonth;
    }

    public void setGrgYear(int grgYear) {
        this.grgYear = grgYear;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /** The date is validated only here, so the fields may be set in any order. */
    com.github.mfathi91.time.PersianDate toSolarHijri() {
        return com.github.mfathi91.time.PersianDate.fromGregorian(LocalDate.of(grgYear, grgMonth, grgDay));
    }
}
