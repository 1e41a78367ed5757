package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date formatting and parsing: "yyyy-MM-dd" (date), "yyyy-MM-dd HH:mm:ss" (date-time), "HH:mm"
 * (time), plus month and day bounds and the weekday of a date.
 */
object DateUtils {
    private const val DATE = "yyyy-MM-dd"
    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val DATE_MINUTE = "yyyy-MM-dd HH:mm"
    private const val TIME = "HH:mm"

    private val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    // SimpleDateFormat is not thread-safe, so each call makes its own.
    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    @JvmStatic
    fun formatDate(date: Date): String = formatter(DATE).format(date)

    @JvmStatic
    fun formatDate(millis: Long): String = formatDate(Date(millis))

    @JvmStatic
    fun formatDay(date: Date): String = formatDate(date)

    @JvmStatic
    fun formatDateTime(date: Date): String = formatter(DATE_TIME).format(date)

    @JvmStatic
    fun format(date: Date): String = formatDateTime(date)

    @JvmStatic
    fun format(millis: Long): String = formatDateTime(Date(millis))

    @JvmStatic
    fun formatTradeTime(millis: Long): String = formatDateTime(Date(millis))

    @JvmStatic
    fun formatTimeStamp(millis: Long): String = formatter(DATE_MINUTE).format(Date(millis))

    @JvmStatic
    fun formatTime(date: Date): String = formatter(TIME).format(date)

    @JvmStatic
    fun formatHourMinute(date: Date): String = formatTime(date)

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" (midnight) for a shorter text.
     */
    @JvmStatic
    fun parseToMillis(text: String): Long =
        formatter(if (text.length > DATE.length) DATE_TIME else DATE).parse(text)!!.time

    @JvmStatic
    fun parseDate(text: String): Long = formatter(DATE).parse(text)!!.time

    @JvmStatic
    fun toMillis(date: Date): Long = date.time

    /**
     * Weekday ("周一" ...) of a text that starts with "yyyy-MM-dd".
     */
    @JvmStatic
    fun getWeekday(text: String): String {
        val calendar = Calendar.getInstance()
        calendar.time = formatter(DATE).parse(text)!!
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * First day of the month; month counts from 1.
     */
    @JvmStatic
    fun monthStartDate(year: Int, month: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.time
    }

    /**
     * Last day of the month; month counts from 1.
     */
    @JvmStatic
    fun getMonthEndDate(year: Int, month: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = monthStartDate(year, month)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return calendar.time
    }

    /**
     * Millis of today's 00:00:00.000.
     */
    @JvmStatic
    fun startOfDay(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * 23:59:59.999 of the date's day.
     */
    @JvmStatic
    fun endOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.time
    }
}
