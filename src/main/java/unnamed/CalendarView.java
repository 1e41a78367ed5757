package unnamed;

/**
 * Settings of the calendar widget (iot.chinamobile.rearview.widget.calendar): the first day of the
 * week and the display mode.
 */
public final class CalendarView {

    private CalendarView() {
    }

    public enum WeekStart {
        Sunday, Monday
    }

    /**
     * MONTH shows a page of six weeks per month; WEEK shows one week per page.
     */
    public enum CalendarViewMode {
        WEEK, MONTH
    }

    /**
     * The same modes under their shorter name.
     */
    public static final class Mode {
        public static final CalendarViewMode WEEK = CalendarViewMode.WEEK;
        public static final CalendarViewMode MONTH = CalendarViewMode.MONTH;

        private Mode() {
        }
    }
}
