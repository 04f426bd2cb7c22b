/*
 * Holds an integer position in three long components and turns it by angles, truncating each
 * rotated component back to long.
 */
package orbit;

/// Vec3 - integer position held as x, cos and sin components
public class Vec3 {
		private long x;
		private long cos;
		private long sin;
		public Vec3() { x=0; cos=0; sin=0; }
		public Vec3(long axis, long cosd, long sind) {
			x = axis; cos=cosd; sin=sind; }
		public Vec3 (Vec3 v) { x = v.x; cos = v.cos; sin = v.sin; }
		public final long getX() { return x; }
		public final long getCos() { return cos; }
		public final long getSin() { return sin; }
		public final void setX(long v) { x=v; }
		public final void setCos(long v) { cos=v; }
		public final void setSin(long v) { sin=v; }
		public final void set(long a, long b, long c) {
			x = a; cos = b; sin = c;
		}
		// Rotate by roll, pitch and yaw in turn; zero angles are skipped
		public final void rotate(double roll, double pitch, double yaw) {
			// Roll turns the cos and sin pair: roll π/2 on cos 100 and sin 0 gives cos 0 and sin
			// -100.
			if (roll!=0) {
				double nCos =  (Math.cos(roll)*cos) + (Math.sin(roll)*sin);
				double nSin = (Math.cos(roll)*sin) - (Math.sin(roll)*cos);
				cos = (long) nCos; sin = (long) nSin;
			}
			if (pitch!=0) {
				// Pitch turns x with sin, and yaw then turns x with cos, each working on what the
				// earlier steps left, so the order of the steps changes the result.
				double nX =  (Math.cos(pitch)*x) - (Math.sin(pitch)*sin);
				double nSin = (Math.sin(pitch)*x) + (Math.cos(pitch)*sin);
				x = (long) nX; sin = (long) nSin;
			}
			if (yaw!=0) {
				double nX =  (Math.cos(yaw)*x) - (Math.sin(yaw)*cos);
				double nCos = (Math.sin(yaw)*x) + (Math.cos(yaw)*cos);
				x = (long) nX; cos = (long) nCos;
			}
		}
		
}
