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
     * MONTH shows a page of six weeks per month; WEEK shows one week per page. A class with two
     * instances rather than an enum, so that callers may check it in a when without else.
     */
    public static final class CalendarViewMode {
        public static final CalendarViewMode WEEK = new CalendarViewMode("WEEK");
        public static final CalendarViewMode MONTH = new CalendarViewMode("MONTH");

        private final String name;

        private CalendarViewMode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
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
