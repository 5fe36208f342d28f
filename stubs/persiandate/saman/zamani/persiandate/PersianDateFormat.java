/*
 * Stand-in for the PersianDateFormat class of the saman.zamani.persiandate library, which no
 * registry here serves. Only the members OrdersHistoryAdapter calls: the no-argument constructor
 * and format, which writes day, Persian month name, year and time, e.g. "26 آذر 1405 14:05:09".
 */
package saman.zamani.persiandate;

public class PersianDateFormat {

    public String format(PersianDate date) {
        com.github.mfathi91.time.PersianDate solar = date.toSolarHijri();
        return String.format("%d %s %d %02d:%02d:%02d", solar.getDayOfMonth(), solar.getMonth().getPersianName(),
                solar.getYear(), date.hour, date.minute, date.second);
    }
}
