/*
 * Builds a star (kind 0) or a planet under a parent, derives its orbit figures from distance, and
 * picks its display colour from temperature. The constructor fills the inherited orbit fields and
 * links the body into its parent's children. Both temperature setters store the value and recolour
 * the body, and isHabitable and getSpectralClass later read that stored temperature.
 */
package orbit;

import java.awt.Color;

import app.widgets.RomanNumerals;
import gametime.NameGenerator;

public class Planet extends OrbitBody {
 // Mass and radius
 // Temperature Color
 private double radius;
 private double mass;
 private int temperature;
 private int blue;
 // Construct a planet (kind 0 is a star)
 public Planet(int id, int kind, Body parent, double distance, double radius, double mass, double temperature, NameGenerator rand) {
 	// reset clears links, position, colour and name, so it must run before any field below is set.
 	if (kind==0) {
 		reset(0);
 	} else {
 		reset(2);
 	}
 	firstYear = 0;
 	// The year count grows as distance to the power 1.5, so distance 4 gives sqrt(64) = 8.
 	setYears(Math.sqrt(Math.pow(distance,(float) 3)));
 	if (kind == 0) {
 		// Only a star is rescaled: a star of mass 1 ends with 332775.64, while planets keep the
 		// values passed in.
 		radius = radius * 695 * (0.10952091285253046);
 		mass = mass *332775.64;
 	}
 	// Distance 1.0 gives 16384 ticks, and 1.5237 gives 24964 after the cast below.
 	double duration = (double) (distance * 16384);
 	this.parent = parent;
 	this.kind = kind;
 	if (kind == 0) {
 		setName(rand.generateName());
 	} else {
 		String pName = "";
 		if (parent != null) pName = parent.getName();
 		// The name is the parent's name, a space, then toRoman(id); with a null parent the name
 		// starts with the space.
 		setName(pName +" "+RomanNumerals.toRoman(id));
 	}
 	// parent must be non-null here because addChild is called on it, which appends this body as
 	// the parent's last child.
 	parent.addChild(this);
 	this.duration = (long) (duration);
 	tilt = rand.nextDoubleUpTo(2*Math.PI);
 	if (kind == 0) {
 		spin = 0;
 	} else {
 		// About 11 draws in 100 take a spin from nextDoubleUpTo(2π); the rest take 0.3 minus a
 		// draw up to 0.6.
 		if (rand.nextInt(100) < 11) {
 			spin = rand.nextDoubleUpTo(2*Math.PI);
 		} else {
 			spin = (0.3 - rand.nextDoubleUpTo(0.6));
 		}
 	}
 	this.radius = radius;
 	this.mass = mass;
 	if (getKind() == 0) {
 		setTemperature((int) temperature);
 	} else {
 		setSurfaceTemperature((int) temperature);
 	}
 	setBlue(0);
 }
 // Accessors -- mutators
 public final double getRadius() { return radius; }
 public final double getMass() { return mass; }
 public final int getTemperature() { return temperature; }
 public final void setRadius(double r) { radius = r; }
 public final void setMass(double m) { mass = m; }
 public final void setBlue(int b) { blue = b; }
 public final boolean isGasGiant() { return (getKind() == 1); }
 public final boolean isTerrestrial() { return (getKind() == 0); }
 // Formats with two decimals
 public final static String formatNumber(double d) {
 	String s = "";
 	if (d < 0) {
 		s = "-";
 		d = ((double)0)-d;
 	}
 	int e = (int) (100*d);
 	// The value is truncated to hundredths, not rounded, and a remainder under 10 gets a leading
 	// zero: 3.5 gives e = 350 and "3.50", and -0.07 gives "-0.07".
 	String f = ""+(e/100)+"."+(((e%100)<10)?"0":"")+(e%100);
 	return (s+f);
 }
 // Star temperature; sets the display colour
 public final void setTemperature(int degrees) {
 	temperature = degrees;
 	// The bands do not overlap, so 6000 stays yellow while 6001 turns white.
 	if (degrees<3500) color=Color.red.brighter();
   	if ((degrees>=3500) && (degrees<5000)) color=Color.magenta;
   	if ((degrees>=5000) && (degrees<=6000)) color=Color.yellow;
   	if ((degrees>6000) && (degrees<7500)) color=Color.white;
   	if ((degrees>=7500) && (degrees<11000)) color=Color.blue.brighter();
   	if ((degrees>=11000) && (degrees<25000)) color=Color.cyan;
   	if (degrees>=25000) color=Color.red.darker();
 }
 public final String getSpectralClass() {
 	int degrees = temperature;
 	if (degrees<3500) return "M";
   	if ((degrees>=3500) && (degrees<5000)) return "K";
   	if ((degrees>=5000) && (degrees<=6000)) return "G";
   	if ((degrees>6000) && (degrees<7500)) return "F";
   	if ((degrees>=7500) && (degrees<11000)) return "A";
   	if ((degrees>=11000) && (degrees<25000)) return "B";
   	if (degrees>=25000) return "O";
   	return "?";
 }
 // Planets Surface Temp 
 public final void setSurfaceTemperature(int degrees) {
 	temperature = degrees;
 	if (degrees<273) color=Color.cyan;
 	if ((degrees>=273) && (degrees<305)) color=Color.green;
 	if (degrees>=305) color=Color.magenta;
 }
 // Habitable
 @Override
 public final boolean isHabitable() {
 	// All three tests must hold, so a kind 1 body of mass 1.0 at 300 degrees qualifies, but the
 	// same body at 260 does not.
 	if ((mass < 3.0) && (temperature>260) && (temperature<335) && (kind ==1)) {
 		return true;
 	} 
 	return false; 
 }
 // Other names of the orbit figures.
 public final long getOrbit() { return getDuration(); }
 public final double getPeriod() { return getYears(); }
 public final double getEcliptic() { return tilt; }
 /** The orbit radius, a number that stays the same for the planet. */
 public final int getSeed() { return (int) (getDuration() % Integer.MAX_VALUE); }
}
