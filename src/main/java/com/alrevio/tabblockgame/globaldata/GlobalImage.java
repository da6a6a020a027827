/*
 * Holds the game's sprite tables as static Gl2dImage arrays, each filled from one packed archive
 * through a table of offsets. Init allocates every array at a fixed size and builds one image per
 * offset, guarded by a flag so repeated calls do nothing. Clear passes every array to
 * ImageArrayClear but keeps the flag and references. Release passes them to ImageArrayRelease,
 * nulls every reference and resets the flag, so a later Init loads everything again.
 */
package com.alrevio.tabblockgame.globaldata;

import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_CHARACTER;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_INTERFACE;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_INTERFACESET;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_NUMBERSET;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_NUMBER_BLUE;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_PATTERN;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_SHAPESET;
import com.alrevio.tabblockgame.resoffset.IMG_INTERFACE_COUNTRY;

public class GlobalImage 
{
	public static Gl2dImage[] Country;

	public static Gl2dImage[] Chara;
	public static Gl2dImage[] InterfaceSet;
	public static Gl2dImage[] NumberSet;
	public static Gl2dImage[] Interface;

	public static Gl2dImage[] Pattern;
	public static Gl2dImage[][] Number;
	public static Gl2dImage[] ShapeSet;
	
	/**
	 * Set by Init and cleared only by Release, so calling Init after Clear alone does not reload
	 * anything.
	 */
	private static boolean bInit = false;
	
	public static void Init()
	{
		if(bInit == false)
		{
			System.gc();
			bInit = true;
			
			// Sizes are fixed here, and each offset table must have no more entries than its
			// array, or the fill loop throws ArrayIndexOutOfBoundsException.
			ShapeSet = new Gl2dImage[1];
			// One row of ten slots; only row 0 is filled, with the blue digit images.
			Number = new Gl2dImage[1][10];
			Pattern = new Gl2dImage[3];
			Interface = new Gl2dImage[27];
			InterfaceSet = new Gl2dImage[1];
			NumberSet = new Gl2dImage[1];
			Chara = new Gl2dImage[10];
			Country = new Gl2dImage[249];
			
			InitGl2dImage(ShapeSet, "Game_Img_ShapeSet.bar", GAME_IMG_SHAPESET.offset);
			InitGl2dImage(Number[0], "Game_Img_Number_Blue.bar", GAME_IMG_NUMBER_BLUE.offset);
			InitGl2dImage(Pattern, "Game_Img_Pattern.bar", GAME_IMG_PATTERN.offset);
			InitGl2dImage(Interface, "Game_Img_Interface.bar", GAME_IMG_INTERFACE.offset);
			InitGl2dImage(InterfaceSet, "Game_Img_InterfaceSet.bar", GAME_IMG_INTERFACESET.offset);
			InitGl2dImage(NumberSet, "Game_Img_NumberSet.bar", GAME_IMG_NUMBERSET.offset);
			InitGl2dImage(Chara, "Game_Img_Character.bar", GAME_IMG_CHARACTER.offset);
			InitGl2dImage(Country, "Img_Interface_Country.bar", IMG_INTERFACE_COUNTRY.offset, IMG_INTERFACE_COUNTRY.offset.length);
		}
	}
	
	public static void Clear()
	{
		if(bInit == true)
		{
			Gl2dImage.ImageArrayClear(ShapeSet);
			Gl2dImage.ImageArrayClear(Number);
			Gl2dImage.ImageArrayClear(Pattern);
			Gl2dImage.ImageArrayClear(Interface);
			Gl2dImage.ImageArrayClear(InterfaceSet);
			Gl2dImage.ImageArrayClear(NumberSet);
			Gl2dImage.ImageArrayClear(Chara);
			Gl2dImage.ImageArrayClear(Country);
			
			System.gc();
		}
	}
	
	public static void Release()
	{
		if(bInit == true)
		{
			Gl2dImage.ImageArrayRelease(ShapeSet);
			Gl2dImage.ImageArrayRelease(Number);
			Gl2dImage.ImageArrayRelease(Pattern);
			Gl2dImage.ImageArrayRelease(Interface);
			Gl2dImage.ImageArrayRelease(InterfaceSet);
			Gl2dImage.ImageArrayRelease(NumberSet);
			Gl2dImage.ImageArrayRelease(Chara);
			Gl2dImage.ImageArrayRelease(Country);
		}
		
		bInit = false;
		
		ShapeSet = null;
		Number = null;
		Pattern = null;
		Interface = null;
		InterfaceSet = null;
		NumberSet = null;
		Chara = null;
		Country = null;
		
		System.gc();
	}
	
	/**
	 * Builds image[i] from offset[i] for i from 0 to len-1, so both arrays need at least len
	 * entries; j always equals i.
	 */
	public static void InitGl2dImage(Gl2dImage[] image, String resname, int[] offset, int len)
	{
		int j = 0;
		
		for(int i = 0; i < len; i++)
		{
			image[i] = new Gl2dImage(resname, offset[j++]);
		}
	}
	
	/**
	 * Same fill as the overload above with len taken from the offset table, so Country's call
	 * passing its own table length gives the same result.
	 */
	public static void InitGl2dImage(Gl2dImage[] image, String resname, int[] offset)
	{
		int len = offset.length;
		int j = 0;
		
		for(int i = 0; i < len; i++)
		{
			image[i] = new Gl2dImage(resname, offset[j++]);
		}
	}
}
