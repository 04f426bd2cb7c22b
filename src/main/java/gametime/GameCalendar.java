package gametime;

/**
 * Calendar held as minutes/hours/days/years plus a fixed step per tick. totalTicks counts ticks
 * added minus ticks removed.
 */
public class GameCalendar
{
    private int minutes, hours, days, years;
    private int minuteStep, hourStep, dayStep, yearStep;
    private int minutesPerHour, hoursPerDay, daysPerYear;
    private int totalTicks;

    /**
     * This constructor leaves every unit size and step at zero. The guards in setIncrement,
     * advance and retreat then skip all carrying.
     */
    public GameCalendar()
    {
        totalTicks = 0; // Start at 0 ticks
    }

    public GameCalendar(int minutes, int hours, int days, int years)
    {
        this.minutes = minutes;
        this.hours = hours;
        this.days = days;
        this.years = years;
        this.minuteStep = 1;
        this.dayStep = 0;
        this.hourStep = 0;
        this.yearStep = 0;
        this.minutesPerHour = 60;
        this.hoursPerDay = 24;
        this.daysPerYear = 365;
        totalTicks = 0; // Start at 0 ticks
    }

    /**
     * Sets how far the clock moves on each tick.
     * Every time we increment the clock one tick, we add the 'increment' onto time.
     * So if the increment is for every 5 minutes, we will get: 0, 5, 10, 15, 20.  With
     * an increment of 20 we would get 0, 20, 40, 60, 80.
     * The calendar then carries over:
     * For every 60 minutes, we add an hour
     * For every 24 hours, we add a day
     * For every 365 days, we add a year.
     * Therefore:
     *   5 minute increments = one hour in the calendar every 12 ticks.
     *  24 hour increments = one day in the calendar every tick.
     */
    public final void setIncrement(
                int inc_minutes, int inc_hours, int inc_days, int inc_years)
    {
        // Normalise.  ie if they add hours, then they really want days etc.
        while (minutesPerHour > 0 && inc_minutes > minutesPerHour)
        {
            // The tests use > rather than >=, so exactly 60 minutes stays as a 60-minute step.
            // advance carries it later anyway. Example: 90 minutes becomes 30 minutes plus 1 hour.
            inc_minutes -= minutesPerHour;
            inc_hours++;
        }
        while (hoursPerDay > 0 && inc_hours > hoursPerDay)
        {
            inc_hours -= hoursPerDay;
            inc_days++;
        }
        while (daysPerYear > 0 && inc_days > daysPerYear)
        {
            inc_days -= daysPerYear;
            inc_years++;
        }
        this.minuteStep = inc_minutes;
        this.hourStep = inc_hours;
        this.dayStep = inc_days;
        this.yearStep = inc_years;
    }

    public final void advance(int numberOfTicks)
    {
        // Steps are multiplied by the tick count before carrying. Example: a 5-minute step over 30
        // ticks adds 150 minutes, which carries to 2 hours 30.
        minutes += minuteStep * numberOfTicks;
        hours += hourStep * numberOfTicks;
        days += dayStep * numberOfTicks;
        years += yearStep * numberOfTicks;
        if (minutesPerHour > 0)
        {
            while (minutes >= minutesPerHour)
            {
                hours++;
                minutes -= minutesPerHour;
            }
        }
        if (hoursPerDay > 0)
        {
            while (hours >= hoursPerDay)
            {
                days++;
                hours -= hoursPerDay;
            }
        }
        if (daysPerYear > 0)
        {
            while (days >= daysPerYear)
            {
                years++;
                days -= daysPerYear;
            }
        }
        totalTicks += numberOfTicks;
    }

    public final void retreat()
    {
        minutes -= minuteStep;
        hours -= hourStep;
        days -= dayStep;
        years -= yearStep;
        while (minutesPerHour > 0 && minutes < 0)
        {
            hours--;
            minutes += minutesPerHour;
        }
        while (hoursPerDay > 0 && hours < 0)
        {
            days--;
            hours += hoursPerDay;
        }
        while (daysPerYear > 0 && days < 0)
        {
            years--;
            days += daysPerYear;
        }
        totalTicks--;
    }

    public final int getHours()
    {
        return hours;
    }

    public final int getDays()
    {
        return days;
    }

    public final int getYears()
    {
        return years;
    }

    public final int getTicks()
    {
        return totalTicks;
    }

    public final long getAbsoluteMinutes()
    {
        // The cast to long before multiplying keeps large year counts from overflowing int.
        // Example: years 1, days 2, hours 3, minutes 4 with 365/24/60 gives ((2+365)*24+3)*60+4 =
        // 528664.
        return ((days + ((long) years) * daysPerYear) * hoursPerDay + hours)
            * minutesPerHour
            + minutes;
    }

    @Override
    public final String toString()
    {
        // Prints day before year.
        return "" + days + "/" + years
                      + " " + hours + ":" + minutes
            + "(inc m,hr,d,y=" + minuteStep + "," + hourStep + "/" + dayStep + "/" + yearStep + ")"
            + " (mins in h,d,y=" + minutesPerHour + "/" + hoursPerDay + "/" + daysPerYear + ")";
    }
}
