/*
 * Keeps an orbiting body's Moon children in a sibling list ordered by start tick and places the
 * body from a calendar date. When a moon is added it is linked into the list, merged into an
 * overlapping moon, or trimmed at an OrbitBody sibling. Before placing itself, a body first places
 * its parent and adds its own rotated offset to the parent's position.
 */
package orbit;

import gametime.GameCalendar;

public class OrbitBody extends Body {
  private int UNSET_YEAR = -9999999;

  // year system starts - first time calendar is set
  protected int firstYear = UNSET_YEAR;
  private double years;
  // total days in orbit
  private double days;
  protected double tilt;
  protected double spin;
  protected long duration;

  public final double getYears() {
    return years;
  }

  public final long getDuration() {
    return duration;
  }

  public final double getSpin() {
    return spin;
  }

  public final void setYears(double y) {
    this.years = y;
    // accept(GameCalendar) divides by days*24, so a year count of 2 gives 730 days and one full
    // turn every 17,520 hours.
    this.days = y * 365;
  }

  public final void setTilt(double tilt) {
    this.tilt = tilt;
  }

  public final void accept(Moon moon) {
    if (moon == null)
      return;

    if (firstChild == null) {
      firstChild = moon;
      moon.setNextSibling(null);
    }else{
      // The moon goes to the head when the first child is an OrbitBody whose duration exceeds the
      // moon's start tick, or a Moon that starts later.
      if (((firstChild instanceof OrbitBody && ((OrbitBody) firstChild).getDuration() > moon.getStartTick()) || (firstChild instanceof Moon) && (((Moon) firstChild).getStartTick() > moon.getStartTick()))) {
        moon.setNextSibling(firstChild);
        firstChild = moon;
      }else{
        Body previous = firstChild;
        Body body = null;

        for(body = firstChild;body != null;){

          if ((body instanceof OrbitBody && ((OrbitBody) body).getDuration() > moon.getStartTick())) {
            if (moon.getEndTick() > (((OrbitBody) body).getDuration())) {
              // The moon's end is cut to halfway between its start and the blocking duration. For
              // example, start 10 and duration 30 give an end of 20.
              moon.setEndTick(moon.getStartTick() + (((OrbitBody) body).getDuration() - moon.getStartTick()) / 2);
            }
            break;
          }
          if (body instanceof Moon && ((Moon) body).getStartTick() > moon.getStartTick()) {
            if (((Moon) body).getStartTick() < moon.getEndTick()) {
              ((Moon) body).setStartTick(moon.getStartTick());
              return;
            }
            break;
          }
          previous = body;
          body = body.getNextSibling();
        }

        if (previous instanceof Moon){
          Moon prevMoon = (Moon) previous;
          if (prevMoon.getEndTick() > moon.getStartTick()){
            // If the previous moon is still running when the new one starts, the previous moon is
            // stretched instead of adding a link.
            prevMoon.setEndTick(moon.getEndTick());
            return;
          }
        }

        moon.setNextSibling(body);
        previous.setNextSibling(moon);
      }

    }

    // Only a moon that was linked into the list reaches this line.
    moon.accept(this);
  }

  /* update location based on current calendar date */
  @Override
  public final void accept(GameCalendar cal) {
    OrbitBody par = (OrbitBody) parent;

    Vec3 rel = null;
    if (par == null || par.getKind() == 0) {
      rel = new Vec3();
      if (duration == 0L)
        return;
    } else {
      par.accept(cal);
      rel = par.getPosition();
    }

    int hour = cal.getHours();
    int day = cal.getDays();
    int year = cal.getYears();
    if (firstYear == UNSET_YEAR)
      firstYear = year;

    year -= firstYear;
    double rad = (year * 365 + day);
    rad *= 24;
    rad += hour;
    rad /= (days * 24);
    // Example in year zero: day 100, hour 12 on a 365-day orbit gives 2412/8760, about 0.275 of a
    // turn or about 1.73 radians.
    rad *= 2 * Math.PI;
    Vec3 pos = new Vec3(duration, 0L, 0L);
    pos.rotate(0, rad, spin);
    pos.rotate(0, tilt, 0.0);
    position.setX(rel.getX() + pos.getX());
    position.setCos(rel.getCos() + pos.getCos());
    position.setSin(rel.getSin() + pos.getSin());
  }

}
