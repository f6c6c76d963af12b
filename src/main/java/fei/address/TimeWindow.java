/*
 * Holds a delivery window as two LocalTime bounds built from decimal hours, so 8.5 becomes 08:30.
 */
package fei.address;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

public class TimeWindow {
    private final LocalTime from;
    private final LocalTime to;

    public TimeWindow(double from, double to) {
        int fromHour = (int) Math.floor(from);
        // The fractional hour times 60, rounded, gives the minutes: 8.25 gives 15.
        int fromMinute = (int) Math.round((from - fromHour) * 60);
        int toHour = (int) Math.floor(to);
        int toMinute = (int) Math.round((to - toHour) * 60);
        this.from = LocalTime.of(fromHour, fromMinute);
        this.to = LocalTime.of(toHour, toMinute);
    }

    public int windowSize(){
        // Seconds from start to end, for example 8.0 to 10.5 gives 9000; the result is negative if
        // the end comes before the start.
        return (int) ChronoUnit.SECONDS.between(from, to);
    }

    public LocalTime getFrom() {
        return from;
    }

    public LocalTime getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "od: " + from + ", do: " + to;
    }
}
