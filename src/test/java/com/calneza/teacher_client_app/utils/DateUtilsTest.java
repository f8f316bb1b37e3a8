/*
 * Pins the date comparison and the age-style year count of DateUtils against today's date.
 */
package com.calneza.teacher_client_app.utils;

import com.calneza.teacher_client_app.AppTest;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest extends AppTest {

    @Test
    public void compareDatesGivesZeroOneOrThree() {
        // Padded and unpadded parts compare equal; 1 means the first date is later, and 3 means it
        // is earlier.
        assertEquals(0, DateUtils.compareDates("2021-5-9", "2021-05-09"));
        assertEquals(1, DateUtils.compareDates("2021-05-10", "2021-5-9"));
        assertEquals(3, DateUtils.compareDates("2020-12-31", "2021-01-01"));
    }

    /** Full years plus one once the month and day have come this year (the day itself counts). */
    @Test
    public void yearsSinceCountsTheBirthdayOnceReached() {
        LocalDate tenYearsAgo = LocalDate.now().minusYears(10);
        assertEquals(11, DateUtils.yearsSince(tenYearsAgo.toString()));
        assertEquals(10, DateUtils.yearsSince(tenYearsAgo.plusDays(1).toString()));
        // A time after the date is accepted; a birthday one day past also gives 11.
        assertEquals(11, DateUtils.yearsSince(tenYearsAgo.minusDays(1) + " 08:00:00"));
    }
}
