package unnamed;

import java.util.Calendar;

/**
 * A day of the calendar widget: year, month (1 to 12) and day of month. The no-argument
 * constructor gives today.
 */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate() {
        this(Calendar.getInstance());
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private CalendarDate(Calendar c) {
        this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    private Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /**
     * The date n days later (earlier for negative n).
     */
    public CalendarDate plusDays(int n) {
        Calendar c = toCalendar();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new CalendarDate(c);
    }

    /**
     * The first day of the month n months later (earlier for negative n).
     */
    public CalendarDate plusMonths(int n) {
        Calendar c = toCalendar();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, n);
        return new CalendarDate(c);
    }

    /**
     * 0 for Sunday up to 6 for Saturday.
     */
    public int dayOfWeek() {
        return toCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public boolean sameMonth(CalendarDate other) {
        return other != null && year == other.year && month == other.month;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /**
     * Unpadded, as the callers key their day data: 2019-3-5.
     */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
