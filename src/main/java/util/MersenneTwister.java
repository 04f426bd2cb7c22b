/*
 * Generates pseudo-random booleans, doubles in [0,1) and bounded ints with the MT19937 Mersenne
 * Twister: a 624-word state array mt, a read index mti, and a two-entry table mag01 that applies
 * the twist constant without a branch. seed fills the state by repeated multiplication by 69069
 * and leaves mti at 624, so the first draw from any method regenerates the whole block. Each
 * public method carries its own inline copy of the same regeneration and tempering steps, and a
 * change to one copy has to be made in all of them to keep one stream. All calls share the state,
 * so results depend on call order, and nothing here is synchronized.
 */
package util;

public class MersenneTwister 
{
	private int[] mt; /* state vector array */
	private int   mti; /* index into mt */
	private int[] mag01;

	private boolean seeded;

	public MersenneTwister()
	{
		// Every instance made with this constructor gets the same seed and so yields the same
		// sequence.
		seed( 4357 );
	}
	
	public MersenneTwister( long seed )
	{
		seed( seed );	
	}
	
	public final void seed( long seed )
	{
		seeded = false;
		
		// Initialize generator
		mt = new int[624];

		// Only the low 32 bits of the long seed are kept, so seeds that differ only in the high
		// half give the same stream.
		mt[0] = (int)seed;
		// Each word is the previous one times 69069, wrapped to 32 bits by int overflow; the loop
		// leaves mti at 624.
		for( mti = 1; mti < 624; mti++ )
			mt[mti] = 69069 * ( mt[mti - 1] );

		// Initialize mag01
		mag01 = new int[2];

		mag01[0] = 0;
		// Indexed by the low bit of y, this adds the twist constant only when that bit is 1.
		mag01[1] = 0x9908b0df;
	}

	public final boolean nextBoolean() 
	{
		int y;
		int ret;

		/* regenerate the state block when it is used up */
		if( mti >= 624 ) 
		{
			int kk;
			// The first 227 words (624 minus 397) mix with the word 397 ahead, still from the old
			// block; the next loop reaches back 227 instead, which is the same offset taken modulo
			// 624 and reads words already renewed.
			for( kk = 0; kk < 227; kk++ ) 
			{
				// y joins the top bit of this word with the low 31 bits of the next one.
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk + 397] ^ y >>> 1 ^ mag01[ y & 0x1];
			}

			for( ; kk < 623; kk++ ) 
			{
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk - 227] ^ y >>> 1 ^ mag01[y & 0x1];
			}

			// The last word wraps around to mt[0] for its low 31 bits.
			y = mt[623] & 0x80000000 | mt[0] & 0x7fffffff;
			mt[623] = mt[396] ^ y >>> 1 ^ mag01[y & 0x1];

			mti = 0;
		}

		ret = mt[mti++];

		/* Don't need to bother to zero-out obsolete bits; it doesn't matter */
		ret ^= ret >>> 11;
		// These shift-and-mask steps are the MT19937 tempering, which spreads the state's bits
		// across the output word.
		ret ^= ret << 7 & 0x9d2c5680;
		ret ^= ret << 15 & 0xefc60000;
		ret ^= ret >>> 18;

		// The top bit of the tempered word decides the result.
		return ( ( ret >>> 31 )!=0);
	}

	public final double nextDouble()
	{
		int y;
		int ret;

		/* Get 26 bits and 27 bits, and combine them */
		if( mti >= 624 ) 
		{
			int kk;
			for( kk = 0; kk < 227; kk++ ) 
			{
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk + 397] ^ y >>> 1 ^ mag01[y & 0x1];
			}

			for( ; kk < 623; kk++ ) 
			{
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk - 227] ^ y >>> 1 ^ mag01[y & 0x1];
			}

			y = mt[623] & 0x80000000 | mt[0] & 0x7fffffff;
			mt[623] = mt[396] ^ y >>> 1 ^ mag01[y & 0x1];

			mti = 0;
		}

		ret = mt[mti++];
		ret ^= ret >>> 11;
		ret ^= ret << 7 & 0x9d2c5680;
		ret ^= ret << 15 & 0xefc60000;
		ret ^= ret >>> 18;

		/* Get the top 26 bits of the first number */
		ret = ret >>> 6;

		// A second word is needed, so the block can run out between the two reads.
		if( mti >= 624 ) 
		{
			int kk;
			for( kk = 0; kk < 227; kk++ ) 
			{
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk + 397] ^ y >>> 1 ^ mag01[y & 0x1];
			}

			for( ; kk < 623; kk++ ) 
			{
				y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
				mt[kk] = mt[kk - 227] ^ y >>> 1 ^ mag01[y & 0x1];
			}

			y = mt[623] & 0x80000000 | mt[0] & 0x7fffffff;
			mt[623] = mt[396] ^ y >>> 1 ^ mag01[y & 0x1];

			mti = 0;
		}

		/* Get the top 27 bits of the second number */
		y = mt[mti++];
		y ^= y >>> 11;
		y ^= y << 7 & 0x9d2c5680;
		y ^= y << 15 & 0xefc60000;
		y ^= y >>> 18;
		y = y >>> 5;

		// The 26 high bits shifted up by 27 plus the 27 low bits make a 53-bit integer, and
		// dividing by 2^53 gives a double in [0,1); when all 53 bits are set the result is
		// (2^53-1)/2^53, just below 1.
		return ( ((long) ret << 27) + y ) / (double) ( 1L << 53 );
	}


	public final int nextInt( int n ) 
	{
		int y;
		int ret;

		if ( n <= 0 )
			throw new IllegalArgumentException("n must be positive");

		// For n=8, n & -n is 8; for n=6 it is 2, so only powers of two take this branch.
		if ( ( n & (-n) ) == n )  // i.e., n is a power of 2
		{
			if( mti >= 624 ) 
			{
				int kk;
				for( kk = 0; kk < 227; kk++ ) 
				{
					y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
					mt[kk] = mt[kk + 397] ^ y >>> 1 ^ mag01[ y & 0x1];
				}

				for( ; kk < 623; kk++ ) 
				{
					y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
					mt[kk] = mt[kk - 227] ^ y >>> 1 ^ mag01[y & 0x1];
				}

				y = mt[623] & 0x80000000 | mt[0] & 0x7fffffff;
				mt[623] = mt[396] ^ y >>> 1 ^ mag01[y & 0x1];

				mti = 0;
			}

			y = mt[mti++];
			y ^= y >>> 11;
			y ^= y << 7 & 0x9d2c5680;
			y ^= y << 15 & 0xefc60000;
			y ^= y >>> 18;

			// y >>> 1 lies in 0..2^31-1; times n and shifted right by 31 it keeps the top log2(n)
			// bits, so for n=4 the top two bits give 0..3.
			return (int)(( (long) n * (y >>> 1) ) >> 31);
		}

		int bits;
		do
		{
			if( mti >= 624 ) 
			{
				/* regenerate the state block when it is used up */
				int kk;
				for( kk = 0; kk < 227; kk++ ) 
				{
					y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
					mt[kk] = mt[kk + 397] ^ y >>> 1 ^ mag01[y & 0x1];
				}

				for( ; kk < 623; kk++ ) 
				{
					y = mt[kk] & 0x80000000 | mt[kk + 1] & 0x7fffffff;
					mt[kk] = mt[kk - 227] ^ y >>> 1 ^ mag01[y & 0x1];
				}

				y = mt[623] & 0x80000000 | mt[0] & 0x7fffffff;
				mt[623] = mt[396] ^ y >>> 1 ^ mag01[y & 0x1];

				mti = 0;
			}

			y = mt[mti++];
			y ^= y >>> 11;
			y ^= y << 7 & 0x9d2c5680;
			y ^= y << 15 & 0xefc60000;
			y ^= y >>> 18;

			bits = (int) ( y >>> 1 );
			// When bits falls in the last, incomplete run of n values, bits - ret + (n-1)
			// overflows to a negative int and the loop draws again, so each value in 0..n-1 is
			// equally likely.
			ret = bits % n;
		} while ( bits - ret + (n - 1) < 0);

		return ret;
	}

	public static final void main( String[] args )
	{
	}
}
