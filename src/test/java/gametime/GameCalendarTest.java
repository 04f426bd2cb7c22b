/*
 * Checks that a calendar steps back and forth by its increment, counting ticks, and that stepping
 * back to midnight or by a whole day keeps the date right.
 */
package gametime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class GameCalendarTest {

	@Test
	void aCalendarWithoutUnitSizesStepsAndStepsBack() {
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			GameCalendar calendar = new GameCalendar();
			calendar.setIncrement(5, 0, 0, 0);
			// One step back, then three forward: -5 + 15 = 10 minutes and -1 + 3 = 2 ticks; the
			// timeout fails the test if stepping with no unit sizes never returns.
			calendar.retreat();
			calendar.advance(3);
			assertEquals(10, calendar.getAbsoluteMinutes());
			assertEquals(2, calendar.getTicks());
		});
	}

	@Test
	void stepsBackToMidnightKeepTheDay() {
		GameCalendar calendar = new GameCalendar(0, 0, 0, 2015);
		calendar.advance(1);
		calendar.retreat();
		assertEquals(0, calendar.getHours());
		assertEquals(0, calendar.getDays());
		assertEquals(2015, calendar.getYears());

		calendar = new GameCalendar(0, 12, 6, 2015);
		// One 24-hour step back from day 6 at hour 12 must land on day 5 at hour 12.
		calendar.setIncrement(0, 24, 0, 0);
		calendar.retreat();
		assertEquals(12, calendar.getHours());
		assertEquals(5, calendar.getDays());
	}
}
