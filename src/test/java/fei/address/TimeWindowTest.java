/*
 * Decimal hours become clock times, so 8.5 is 08:30 and 13.25 is 13:15, and windowSize is the span
 * in seconds.
 */
package fei.address;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalTime;

import org.junit.jupiter.api.Test;

class TimeWindowTest {

    @Test
    void decimalHoursBecomeClockTimes() {
        TimeWindow window = new TimeWindow(8.5, 13.25);
        assertEquals(LocalTime.of(8, 30), window.getFrom());
        assertEquals(LocalTime.of(13, 15), window.getTo());
        assertEquals(4 * 3600 + 45 * 60, window.windowSize());
        assertEquals("od: 08:30, do: 13:15", window.toString());
    }
}
