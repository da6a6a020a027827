/*
 * Builds arrays of texture regions, each an XYWH rectangle, chosen by an integer type. Type 0 is
 * computed as a grid, and types 1 to 3 are fixed tables. Any other type yields null, so callers
 * must pass a known type or check the result. Each call builds a new array of new XYWH objects.
 */
package com.alrevio.tabblockgame.game;

import com.solmerex.base.XYWH;

//========================================================================================================================================[GAME]
public class TextureOffsetGenerator
{
	//--------------------------------------------------------------------------------------------------------------------------------[PUBLIC]
	// Returns the texture regions for the given offset type, or null for an unknown type.
	public static XYWH[] Generate( int iType )
	{
		// Stays null unless one of the branches below matches, so null is the result for any type
		// outside 0 to 3.
		XYWH[] Result = null;
		
		//---------------------------------------------------------------------------[BLOCK]---------------------------------------------------
		if( iType == 0 )
		{
			// Index i maps to column i%4 and row i/4, filled left to right, then top to bottom.
			// For i = 5 that is column 1, row 1, giving a region at (128.5, 128.5) of size 127 x
			// 127.
			Result = new XYWH[ 16 ];
			
			// 4x4 grid of 128px cells, inset by half a pixel
			for( int i=0; i<16; i++ ) { Result[ i ] = new XYWH( 0.5f + (i%4)*128, 0.5f + (i/4)*128, 127, 127 ); }
		}
		//---------------------------------------------------------------------------[VERSION]-------------------------------------------------
		else if( iType == 1 )
        {
            // Ten regions in a single row at y = 0, all 128 high, with x rising from 0 to 840 and
            // widths that differ per entry.
            Result = new XYWH[ 10 ];
            
            Result[  0 ] = new XYWH(   0, 0, 100, 128 );
            Result[  1 ] = new XYWH( 108, 0,  21, 128 );
            Result[  2 ] = new XYWH( 140, 0,  90, 128 );
            Result[  3 ] = new XYWH( 232, 0, 100, 128 );
            Result[  4 ] = new XYWH( 333, 0,  92, 128 );
            Result[  5 ] = new XYWH( 432, 0,  93, 128 );
            Result[  6 ] = new XYWH( 531, 0, 104, 128 );
            Result[  7 ] = new XYWH( 638, 0,  96, 128 );
            Result[  8 ] = new XYWH( 736, 0, 100, 128 );
            Result[  9 ] = new XYWH( 840, 0, 104, 128 );
        }
		//---------------------------------------------------------------------------[NINE-BORAD]----------------------------------------------
		else if( iType == 2 )
        {
            // Entries 0 to 2 and 5 to 7 form two rows, at y = 0 and y = 63, over the same x
            // positions 39, 61 and 64. Entries 3 and 4 sit between them at y = 24, and entries 8
            // and 9 stand apart.
            Result = new XYWH[ 10 ];
            
            Result[  0 ] = new XYWH( 39,  0, 21, 21 );
            Result[  1 ] = new XYWH( 61,  0,  2, 21 );
            Result[  2 ] = new XYWH( 64,  0, 21, 21 );
            
            Result[  3 ] = new XYWH( 39, 24, 21,  2 );
            Result[  4 ] = new XYWH( 64, 24, 21,  2 );
            
            Result[  5 ] = new XYWH( 39, 63, 21, 21 );
            Result[  6 ] = new XYWH( 61, 63,  2, 21 );
            Result[  7 ] = new XYWH( 64, 63, 21, 21 );
            
			Result[  8 ] = new XYWH( 61, 41,  2,  2 );
            Result[  9 ] = new XYWH(  0, 25, 60, 34 );
        }
        //---------------------------------------------------------------------------[NINE-BORAD]----------------------------------------------
        else if( iType == 3 )
        {
            // Twelve regions in four groups of three. Within each group every x equals the
            // previous x plus its width, for example 2 + 195 = 197 in the last group.
            Result = new XYWH[ 12 ];
        
            Result[ 0 ] = new XYWH(  0,  6,  9, 16 );
            Result[ 1 ] = new XYWH(  9,  6,  7, 16 );
            Result[ 2 ] = new XYWH( 16,  0, 29, 29 );

            Result[ 3 ] = new XYWH( 47,  0,  7, 14 );
            Result[ 4 ] = new XYWH( 54,  0, 12, 14 );
            Result[ 5 ] = new XYWH( 66,  0,  7, 14 );

            Result[ 6 ] = new XYWH( 51, 18,  2,  6 );
            Result[ 7 ] = new XYWH( 53, 18, 14,  6 );
            Result[ 8 ] = new XYWH( 67, 18,  2,  6 );

            Result[ 9]  = new XYWH(  0, 31,  2, 6 );
            Result[10]  = new XYWH(  2, 31, 195, 6 );
            Result[11]  = new XYWH( 197, 31,  2, 6 );
        }

		//---------------------------------------------------------------------------[RETURN]--------------------------------------------------
		return Result;
	}
}
