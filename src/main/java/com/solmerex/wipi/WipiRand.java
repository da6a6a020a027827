/*
 * Static pseudo-random helper. Init creates a Random seeded from the current time, and Rand,
 * Randf, CheckPercent and CheckPermil draw from it; Rand and Randf return 0 before Init or after
 * Release.
 */
package com.solmerex.wipi;

import java.util.Random;

public class WipiRand {
	private static long mLastRandomSeed = 0;
	private static Random mRandom = null;
		
		
	// Init
	public static void Init( ) {
		mRandom = new Random( );
		
		ResetRandSeed( );
	}
	
	public static void Release( ) {
		mRandom = null;
	}
	
	public static void SetRandSeed( long nSeed )
	{
		// The seed is remembered so the last one set can be kept alongside the generator.
		mLastRandomSeed = nSeed;
		
		mRandom.setSeed( nSeed );
	}
	
	// （Random Seed reset function)
	public static void ResetRandSeed( )
	{
		SetRandSeed( System.currentTimeMillis( ) );
	}
    /**
     * Random Number operator
     */
	// Random
	public static int Rand( int nMin, int nMax )
	{
		if( mRandom == null )
			return 0;
		int nRand = mRandom.nextInt( );
		
		int temp;
		// Swapping lets callers pass the bounds in either order.
		if( nMin > nMax ) {
			temp = nMin;nMin = nMax;nMax = temp;
		}
		if(nMax==nMin) return nMin;
		// Masking the sign bit keeps the value non-negative, so the result lies in [nMin, nMax).
		// For example, Rand(3, 7) yields 3 to 6 and never 7.
		return nMin + ((0x7fffffff & nRand ) % (nMax - nMin));
	}
	
	// Limited ratio Random
	public static float Randf( float fMin, float fMax )
	{
		if( mRandom == null )
			return 0;
		float fRand = mRandom.nextFloat( );
		
		float temp;
		if( fMin > fMax ) {
			temp = fMin;fMin = fMax;fMax = temp;
		}
		
		if(fMax==fMin) return fMin;
		// nextFloat lies in [0, 1), so the result lies in [fMin, fMax).
		return fMin + ((fMax - fMin) * fRand);
	}
	
	// Return probability
	public static boolean CheckPercent( int nPercent )
	{
		// Rand(0, 100) gives 0 to 99, so CheckPercent(30) is true for 30 of the 100 values and
		// CheckPercent(100) is always true once Init has run.
		return Rand( 0, 100 ) < nPercent;
	}
		
	public static boolean CheckPermil( int nPermil )
	{
		return Rand( 0, 1000 ) < nPermil;
	}
		
}
