package duration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO-8601 duration as the store writes its subscription and free-trial periods: "P7D", "P1W",
 * "P1M", "P1Y", "PT12H", "P1DT2H30M". Read as days, a week counts 7 days; a month and a year have
 * no fixed length, so they count 30 and 365 days.
 */
public final class PtDuration {
    private static final Pattern FORMAT = Pattern.compile(
            "P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private final int days;
    private final int hours;
    private final int minutes;

    private PtDuration(int days, int hours, int minutes) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * Throws IllegalArgumentException for text that is no ISO-8601 duration, e.g. "P", "PT" or
     * "7D".
     */
    public static PtDuration parse(String text) {
        Matcher m = text == null ? null : FORMAT.matcher(text);
        if (m == null || !m.matches() || text.equals("P") || text.endsWith("T"))
            throw new IllegalArgumentException("not an ISO-8601 duration: " + text);
        int days = number(m, 4) + 7 * number(m, 3) + 30 * number(m, 2) + 365 * number(m, 1);
        return new PtDuration(days, number(m, 5), number(m, 6));
    }

    private static int number(Matcher m, int group) {
        return m.group(group) == null ? 0 : Integer.parseInt(m.group(group));
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
