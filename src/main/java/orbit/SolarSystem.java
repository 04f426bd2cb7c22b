package orbit;

import java.util.Iterator;
import java.util.Vector;

import gametime.GameCalendar;
import gametime.NameGenerator;

/*
	A star system: the sun with its planets and belts, kept as a tree of bodies.

    #		Body Class
    0		Sun
    1		Mercury
    2		Venus
    3		Earth
	4 		Mars
    5 		Asteroid Belt
    6 		Jupiter
    7 		Saturn
    8 		Uranus
    9 		Neptune
    10 		Pluto
	 */
public class SolarSystem extends Body {
   /**
    * These three tables are indexed together by body class 0..10; kind 3 marks the belt, built as
    * a Moon band.
    */
   private static String BODY_NAMES[] = { "Sun", "Mercury", "Venus", "Earth", "Mars", "Asteroids", "Jupiter", "Saturn", "Uranus", "Neptune", "Pluto" };
   private static int BODY_KINDS[] =  { 0,1,1,1,1,3,1,1,1,1,1 };
   private static double ORBITAL_DATA[][] =  { 
   	  // Semi-major  Radius  Mass  Temperature
   	    { 0.0,      1.0, 1.0, 6000.0 },		// 0  Sun
		{ 0.3871,  .190, .055,   0.0 },		// 1  Mercury
		{ 0.7233,  .475, .8200,  0.0 },		// 2  Venus
		{ 1.0,     .5, 1.0,      0.0 },		// 3  Earth
		{ 1.5237,  .265, .107,   0.0 },		// 4  Mars
		{ 2.7671, 23455.29, .001,0.0 },	    // 5  Asteroids
		{ 5.2028, 5.60, 317.8,   0.0 },		// 6
		{ 9.5380, 4.705, 94.3,   0.0 },		// 7
		{ 19.191, 2.055, 14.6,   0.0 },		// 8
		{ 30.061, 1.905, 17.2,   0.0 },		// 9
		{ 39.529, .1000, .0025,  0.0 }, 	// 10
   };
   private int seed;
   private Planet sun;
   private NameGenerator random = new NameGenerator();
   // Type 0 builds the known solar system, any other type a random one from the seed
   public SolarSystem(int type, int s, Vec3 jitterPt) {
   	 seed = s;
   	 position = new Vec3(jitterPt);
   	 kind = -1;
   	 if (type == 0) {
   	 	buildKnownSystem();
   	 } else {
   	 	buildRandomSystem();
   	 }
   	 color = sun.getColor();
   	 name = sun.getName();
   }
   // Places up to fifteen random planets, then lets close massive pairs capture or reshape each other
   private final void layoutPlanets() {
   	 // Consts
   	 final double SOL_MASS		= 332775.64;
   	 final double SOL_TEMP		= 6000;
   	 // Variables
   	 int i=0;
   	 double baseMass	= 0;
   	 int done = 1;
   	 double dist	= 0.0;
   	 double accrete = 0.0;
   	 int snowed			= 0;
   	 boolean planetary = true;
   	 int volatility = 0;
   	 double dense	= 1.0;
   	 // Star temperature and mass relative to the Sun; a star's stored mass is already scaled by
   	 // 332775.64.
   	 double starT = sun.getTemperature()/SOL_TEMP;
   	 double starMass = sun.getMass()/SOL_MASS;
   	 // Base masses inside, between and beyond the two temperature lines
   	 double innerMass	= 0.05;
   	 double middleMass	= 1.0;
   	 double outerMass	= 15.0;
   	 // Zone boundaries scale with star temperature; for starT 1, fLd is 0.7 and fLg about 1.65.
   	 double fLd			= 280*starT/400;
   	 double fLg 		= 280*starT/170;
   	 // Orbits spread geometrically up to this distance; starMass 1 gives 10.
   	 final double  gSmd			= Math.sqrt(100d*starMass);
   	 double dSm			= 1.0;
   	 int snowLine		= 140 + (28 - random.nextInt(58)); 
   	 int snowMass		= 400;
   	 int H2O			= 0;
   	 // System Iterators
   	  double gVoid = 3 + random.nextDoubleUpTo(3);
   	  double gammaDeider = 3 + random.nextDoubleUpTo(3);
   	  double m = 8 + random.nextDoubleUpTo(5);
   	  double captureLimit = 40;
   	  double gamma = 25;
   	  double Gstmap = 0.0004;
   	  Planet[] planets = new Planet[15];
   	  while (done!=0) {
		  // accrete is 0 at i 0, gVoid at i 1, then doubles; gVoid 4, gammaDeider 4 and m 10 give
		  // distances 0.4, 0.8, 1.2 and 2.0.
		  if (i==1) { accrete = gVoid; }
		  if (i>1)  { accrete += accrete; }
		  if (planetary) {
		  	dist = (accrete+gammaDeider)/m;  
		  	if (dist > gSmd) { planetary = false; }
   		  } else {
   		  	// Past gSmd orbits step by 10*dSm; dSm is 1.0 until the fourth orbit sets it.
   		  	dist += 10*dSm;
   		  }
   		  if (i==3)	 { dSm = dist; }
   		  // Stop once the star's pull is too weak
   		  if ( (starMass/(dist*dist)) < Gstmap) { break; }
   		  int T = (int) ((280*starT)/Math.sqrt(dist));
   		  // First orbit past the snow line picks up ice
   		  if ((T<snowLine) && (snowed==0)) { H2O+=snowMass;  snowed=1; }
   		 if (dist < fLd) {
	   		baseMass     = innerMass;
	   		volatility   = 10;
	   		dense 		 = 8;
	   	  }
	   	  if ((dist >= fLd) && (dist < fLg )) {
	   		baseMass    = middleMass;
	   		volatility  = 20;
	   		dense		= 7;
	   	  }
	   	  if (dist >= fLg ) {
	   		baseMass    = outerMass;
	   		volatility  = 40;
	   		dense		= 1.7;
	   	  }
	   	  // Snow
	   	  if (H2O > 2) {
			baseMass += H2O * 0.74;
	   	  	H2O = (int) (0.25*H2O);
	   	  }
    	  // Cube root of mass over density, taken before the mass jitter.
    	  double radius = Math.pow(baseMass/dense, 0.33333);
    	  baseMass *= 1 + ((volatility - random.nextDoubleUpTo(volatility*2.0))/100);
    	  planets[i] = new Planet(i+1,1,sun,dist,radius, baseMass, T, random);
    	  // The array holds 15 planets, so index 14 is the last.
    	  if (i>=14) break;
    	  i++;
  	  }
  	  // Close pairs: the lighter planet becomes a belt or has its mass and radius reset
  	  int k = i; 
  	  while (k>0) {
  	  	Planet p = planets[k];
  	  	if (p != null)  {
  	  		double Ek = p.getMass();
  	  		long Tk = p.getDuration();
  	  		int j = k-1;
  	  		while (j>0) {
	  	  		Planet q = planets[j];
	  	  		if (q != null) {
	  	  			double Ej = q.getMass();
	  	  			long Tj = q.getDuration();
	  	  			long dt = Tk-Tj;
	  	  			// Durations are 16384 ticks per distance unit, so dt/16384 is the orbital gap.
	  	  			double rho = Ek/Math.pow(dt/16384d,2.0);
	  	  			double rhoG = rho*Ej;
	  	  			// The first inner pair below gamma ends the inward scan for this k.
	  	  			if (rhoG < gamma) break;
					// Only a lighter or equal inner planet is changed.
					if (!(Ek < Ej)) {
		  	  			if (rhoG > captureLimit) {
		  	  				// Break the lighter planet up into a belt
	  		  	  			sun.removeChild(q);
	  		  	  			planets[j] = null;
	  		  	  			// The belt runs from the removed planet's tick for dSm distance units.
	  		  	  			new Moon(sun,Tj,Tj+(long)(dSm*16384d),true, random);
	  		  	  		} 
	  		  	  		if ((rhoG > gamma) && (rhoG < captureLimit)) {
	  		  	  			 // Between gamma and captureLimit; the radius follows the new mass.
	  		  	  			 q.setMass(5.73178/rho);
	  		  	  			 q.setRadius(Math.pow(q.getMass()/5.75,0.33333));
	  		  	  		}
	  		  	  	}		
	  	  	  	} 
  	  		j--;
  	  		}
  	  	}
  	  	k--;
  	  }
   }
   
   // Duration of the sun's last child
   public final long getLastTick() {
	   	Vector v = getSun().getChildren();
	   	long dur = 0;
	   	// Throws if the sun has no children; a Moon reports its end tick, any other body 0.
	   	Body b = (Body) v.lastElement();
	   	if (b instanceof OrbitBody) {
	   		dur = ((OrbitBody) b).getDuration();
	   	}
	   	if (b instanceof Moon) {
	   		dur = ((Moon) b).getEndTick();
	   	}
	   	return dur;
     }
   // Get sun
   public final Planet getSun() { return sun; }
   // Procedural
   private final void buildRandomSystem() {
    	// Reseeding makes one seed always give the same system.
    	random.setSeed(seed);
    	double temp = (0.5+random.nextDoubleUpTo(2.5));
   		double mass = (0.5+random.nextDoubleUpTo(4.5));
   		// sqrt(mass⁴) is mass², so length is (mass/temp)²; mass 2 and temp 0.5 give 16.
   		double length = Math.sqrt(Math.pow(mass,4))*(Math.pow((1/temp),2)); 
   		if (random.nextInt(100)<-1) {
   			double dist = 5+random.nextDoubleUpTo(10);
 			Planet primary = new Planet(0,0,this,dist,length,mass, temp*6000, random);
 			// Binary pair
 			double z = random.nextDoubleUpTo(dist);
   			double m = (mass*dist)/z;
   			temp = (0.5+random.nextDoubleUpTo(2.5));
   			length = Math.sqrt(Math.pow(m,4))*(Math.pow((1/temp),2));
   			Planet binary2 = new Planet(1,0,this,z,length,m, temp*6000, random); 	
   			double trr = random.nextDoubleUpTo(2*Math.PI);
   			primary.setTilt(trr);
   			binary2.setTilt(Math.PI+trr);
   		} else {
   			// Distance 0 and temperature in kelvin; the mass is in solar units until Planet scales
   			// it.
   			sun = new Planet(0,0,this,0,length,mass, temp*6000, random);
   			sun.setName(random.generateName());
   			layoutPlanets();
   		}
    }
   // Known Sol-system
   private final void buildKnownSystem() {
    	name="Terra";
    	for (int i=0;i<11;i++) {
    		Body parent = this;
    		// The sun is index 0, so it exists before any body is hung under it.
    		if (i!=0) parent = sun;
    		if (BODY_KINDS[i] == 3) {
    			// For the belt, drt comes to 16384 ticks, one distance unit, and dur to 45336.
    			long drt = (long) ((ORBITAL_DATA[i][1] * 6.378) * (0.10952091285253046));
    			long dur = (long) (ORBITAL_DATA[i][0] * 16384);
    			new Moon(sun,dur,dur+drt,true, random);
    		} else {
    			int temp = 0;
    			if (i!=0) {
    				 // Planet temperature is 280/sqrt(distance): Earth 280, Mars 226.
    				 temp = (int) (280/Math.sqrt(ORBITAL_DATA[i][0]));
    			} else {
    				 temp = (int) ORBITAL_DATA[i][3];
    			}
    			Planet b = new Planet(i,BODY_KINDS[i],parent,ORBITAL_DATA[i][0],ORBITAL_DATA[i][1], ORBITAL_DATA[i][2], temp, random); 
    			b.setName(BODY_NAMES[i]);
    			if (i==0) sun = b;
    		}
    	}
   }
   public final int countPlanets() {
   	Vector v = sun.getChildren();
   	int count=0;
   	for (Iterator i = v.iterator(); i.hasNext();) {
   		Body b = (Body) i.next();
   		if (b instanceof Planet) count++;
   	}
   	return count;
   }
   // True if any child of the sun is habitable
   public final boolean hasHabitableZone() {
   	// Walk the sun's children from the first child along next-sibling links.
   	Body t = sun.getChild(2);
   	while (t != null) {
   		if (t.isHabitable()) return true;
   		t = t.getChild(1);
   	}
   	return false;
   }
   // Accept
   private void acceptChildren(Body p, GameCalendar c) {
   	if (p==null) return;
   	Body t = p.getChild(2);
  	while (t !=null) {
		t.accept(c);
		if (t.getChild(2)!=null) {
   			acceptChildren(t,c);
   		}
   		t = t.getChild(1);						// next
   	}
   }
   @Override
   public final void accept(GameCalendar c) {
   	// Top-level children are not visited themselves; only their descendants are.
   	Body t = firstChild;
   	while (t !=null) {
   		// push down
   		acceptChildren(t,c);
   		// end: move up
   		t = t.nextSibling;						// next
   	}
   }
}
