/*
 * Builds a GameCalendar from a fixed start and increment, then advances it by the given tick
 * count.
 */
package galaxy2;

import gametime.GameCalendar;

public class TimeFactory {

   public static final GameCalendar create(int gameTicks)
   {
	    GameCalendar today=new GameCalendar(0,12,6,2015);
	    today.setIncrement(0,24,0,0);
	    today.advance(gameTicks);
		return today;
   }
}
