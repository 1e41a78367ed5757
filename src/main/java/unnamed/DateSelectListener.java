package unnamed;

/**
 * Told the day the user tapped in the calendar widget.
 */
public interface DateSelectListener {
    void onDateSelected(CalendarDate date);
}
