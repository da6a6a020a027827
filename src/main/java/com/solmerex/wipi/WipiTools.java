/*
 * Static helpers for packed 0xRRGGBB colours, min/max/abs, little-endian int, short, long and
 * float fields in byte buffers, zero-terminated EUC-KR strings, numbered placeholder substitution,
 * 2D angles and distances, box overlap tests, and sorting values together with an index array. The
 * angle helpers share one convention: 0 degrees points toward smaller y, 90 toward larger x, 180
 * toward larger y and 270 toward smaller x.
 */
package com.solmerex.wipi;

import java.io.UnsupportedEncodingException;

public class WipiTools {
	// 각종 필요한것들 //
	public static float PI		= 3.14159265358979323846f;
	/**
	 * Degrees-to-radians factor, pi/180.
	 */
	public static float RPD 	= 0.017453292f;
	
	/**
	 * Each channel is capped at 255 before shifting; e.g. RGB(300,16,0) gives 0xFF1000.
	 */
	public static int RGB(int r,int g,int b) { return ((r>255?255:r)<<16)|((g>255?255:g)<<8)|((b>255?255:b)<<0); }
	public static int GetR(int rgb) { return ((rgb>>16)&0xff); }
	public static int GetG(int rgb) { return ((rgb>>8)&0xff); }
	public static int GetB(int rgb) { return ((rgb>>0)&0xff); }
	public static float GetRf(int rgb) { return ((rgb>>16)&0xff)/255.0f; }
	public static float GetGf(int rgb) { return ((rgb>>8)&0xff)/255.0f; }
	public static float GetBf(int rgb) { return ((rgb>>0)&0xff)/255.0f; }
	/**
	 * Scales both colours' channels to 0..1, adds them and caps at 1; e.g. 0x808080 at 1.0 plus
	 * itself at 1.0 gives 128/255*2 ≈ 1.004, capped to 1, so 0xFFFFFF.
	 */
	public static int AddColor(int color1, float s_add,int color2, float d_add) {
		float r = GetRf(color1)*s_add;		
		float g = GetGf(color1)*s_add;
		float b = GetBf(color1)*s_add;
		float R = GetRf(color2)*d_add;
		float G = GetGf(color2)*d_add;
		float B = GetBf(color2)*d_add;		
		r = MIN(1.0f,r+R); g = MIN(1.0f,g+G); b = MIN(1.0f,b+B);
		return WipiTools.RGB((int)(r*255.0f), (int)(g*255.0f), (int)(b*255.0f));
	}	
	/**
	 * ~a+1 is two's-complement negation, so a negative a becomes -a.
	 */
	public static int ABS(int a) { return (a>0?a:((~a)+1)); }
	public static int MAX(int a,int b) { return (a>b?a:b); }
	public static int MIN(int a,int b) { return (a<b?a:b); }
	public static float ABS(float a) { return (a>0?a:(-a)); }
	public static float MAX(float a,float b) { return (a>b?a:b); }
	public static float MIN(float a,float b) { return (a<b?a:b); }	
	/**
	 * Counts chars up to the first '\0', the whole array if there is none, and 0 for null.
	 */
	public static int STRLEN(char[] str) { int len = (str==null?0:str.length);	for(int p=0;p<len;p++) {if(str[p]=='\0') { len = p; break; }	}; return len;};
	/**
	 * Encodes as EUC-KR, falling back to the platform charset, copies into dst at offset and
	 * appends a 0 byte; returns the length without the terminator. For null it writes only the
	 * terminator.
	 */
	public static int StringToByteArray(String str,byte[] dst,int offset) {
		if(str==null) { dst[offset] = 0; return 0; }
		byte[] src = null;
		try        { src = str.getBytes("EUC-KR");	}
		catch(UnsupportedEncodingException e)  {	src = str.getBytes();		}
		BytesCopy(dst,offset,src);
		dst[offset+(src.length)] = 0;
		return src.length;
	}
	/**
	 * Placeholders are '*' plus a two-digit index: index 3 matches "*03", index 12 matches "*12".
	 * str passes through replaceAll, where '$' and '\\' have special meaning.
	 */
	public static String Replace(String data,int index,String str) {		
		if(index < 10) return data.replaceAll("\\*0"+index, str); 
		else return data.replaceAll("\\*"+index, str);
 	}
	public static String Replace(String data,int index, int ds) {		
		if(index < 10) return data.replaceAll("\\*0"+index, ""+ds); 
		else return data.replaceAll("\\*"+index, ""+ds);
 	}
	public static String Replace(String data,int index, long ds) {		
		if(index < 10) return data.replaceAll("\\*0"+index, ""+ds); 
		else return data.replaceAll("\\*"+index, ""+ds);
 	}	
	public static float CCWTest(float x1,float y1,float x2,float y2,float x,float y) {
		float ccw = x1*y2+x2*y+x*y1;
		ccw = ccw - (y1*x2+y2*x+y*x1);
		return -ccw;
	}	
	/**
	 * atan gives -90..90, shifted by 90 when the target is to the right and by 270 when it is to
	 * the left; e.g. dx=1, dy=-1 gives -45+90=45. Equal points return 0.
	 */
	public static float GetAngle360(float x, float y, float xx, float yy) {
		float angle = 0;
		if(xx-x!=0) {						
			angle = (float)(Math.atan((yy-y)/(xx-x))*180/Math.PI);				
			if(xx>=x) { angle += 90; } 
			else { angle += 270; }			
		}
		else {
			if(y > yy) { angle = 0;	} 
			else if(y < yy) { angle = 180; }
		}
		return angle;
	}
	public static boolean HitCheck(
			int x,int y,int z,int width, int height, int depth, 
			int x1,int y1,int z1,int width1, int height1, int depth1) {
		
		// Edges that only touch count as a hit: x=0,width=10 and x1=10 collide.
		if((x<=x1+width1 && x1<=x+width) && (y<=y1+height1 && y1<=y+height)
				&& (z<=z1+depth1 && z1<=z+depth)) {
			return true;
		}
		
		return false;
	}

	public static boolean HitCheck(
			float x,float y,float z,float width, float height, float depth, 
			float x1,float y1,float z1,float width1, float height1, float depth1) {
		
		if((x<=x1+width1 && x1<=x+width) && (y<=y1+height1 && y1<=y+height)
				&& (z<=z1+depth1 && z1<=z+depth)) {
			return true;
		}
		
		return false;
	}
	public static float GetLen(float x,float y,float x1,float y1) {//두 점거리
		float width,height;
		
		width	= x1-x;
		height	= y1-y;
		
		if(width < 0) width = -width;
		if(height < 0) height = -height;
		
		// E.g. (0,0) to (3,4) gives 5.
		return (float)Math.sqrt((width*width)+(height*height));
	}
	/**
	 * No clamping, so offset+length must lie within data.
	 */
	public static byte[] NewArray(byte[] data,int offset, int length) { byte[] n=new byte[length];for(int p=0;p<length;p++) n[p] = data[offset+p]; return n;}
	public static int BytesCopy(byte[] data,int doffset,byte[] src) { BytesCopy(data, doffset, src, 0, src.length); return src.length; }
	/**
	 * len is trimmed to what fits after doffset and what remains after soffset, so an oversized
	 * len copies fewer bytes.
	 */
	public static void BytesCopy(byte[] data,int doffset,byte[] src,int soffset,int len) { if((data.length-doffset)<len) len = (data.length-doffset); if((src.length-soffset)<len) len = (src.length-soffset); for(int p=0;p<len;p++)	data[doffset+p] = src[soffset+p];}
	/**
	 * Only the low byte of value is stored.
	 */
	public static void ArraySet(byte[] data,int value,int offset,int cnt) { int max=(offset+cnt); byte svalue=(byte)value; for(int p=offset;p<max;p++) data[p] = svalue; }
	
	public static int GetIntFromByteArray(byte[] data, int doffset) {
		int value = 0;
		// Byte at doffset is lowest: 01 00 00 00 reads as 1, the layout IntToByteArray writes.
		value= (data[0+doffset]&0xff) | ((data[1+doffset]&0xff)<<8) | ((data[2+doffset]&0xff)<<16) | ((data[3+doffset]&0xff)<<24) ;
		return value;
	}
	public static void IntToByteArray(byte[] data,int value, int offset) {	
		for(int p=0;p<4;p++) 
			data[offset+p] = (byte)((value>>(p*8))&0xFF);  
	}
	public static long GetLongFromByteArray(byte[] data, int doffset) {
		long value = 0;
		// 0xffL keeps the shifts past 31 in long arithmetic.
		value= (data[0+doffset]&0xffL) | ((data[1+doffset]&0xffL)<<8) | ((data[2+doffset]&0xffL)<<16) | ((data[3+doffset]&0xffL)<<24) |
			   ((data[4+doffset]&0xffL)<<32) | ((data[5+doffset]&0xffL)<<40) | ((data[6+doffset]&0xffL)<<48) | ((data[7+doffset]&0xffL)<<56);
		return value;
	}
	
	public static void LongToByteArray(byte[] data,long value, int offset) {	
		for(int p=0;p<8;p++) 
			data[offset+p] = (byte)((value>>(p*8))&0xFFL);  
	}
	
	public static float GetFloatFromByteArray(byte[] data, int doffset) {
		int value = 0;
		value= (data[0+doffset]&0xff) | ((data[1+doffset]&0xff)<<8) | ((data[2+doffset]&0xff)<<16) | ((data[3+doffset]&0xff)<<24) ;	
		
		// Reinterprets the bits FloatToByteArray writes.
		return Float.intBitsToFloat(value);
	}
	public static void FloatToByteArray(byte[] data,float fvalue, int offset) {
		int value = Float.floatToIntBits(fvalue);
		for(int p=0;p<4;p++) 
			data[offset+p] = (byte)((value>>(p*8))&0xFF);  
	}
	public static short GetShortFromByteArray(byte[] data, int doffset) {
		short value;
		// The cast keeps the sign, so FF FF reads as -1.
		value= (short) ((data[0+doffset]&0xff) | ((data[1+doffset]&0xff)<<8)) ;
		return value;
	}
	public static  String GetStringFromByteArray(byte[] src,int offset,int lenght) {
		for(int p=0;p<lenght;p++) {
			// Stops at the first 0 byte within lenght.
			if(src[offset+p]==0) { lenght=p; break; }
		}
		String tmp = null;
		try        { tmp = new String(src, offset,lenght, "EUC-KR"); }
		catch(UnsupportedEncodingException e) {	tmp = new String(src, offset,lenght); }	
        return tmp;
	}
	/**
	 * Reverses the incoming direction, takes the surface normal (mirror folded into 0..180, plus
	 * 90) and mirrors around it; e.g. angle_in 135, mirror 0: 315, normal 90, out 90-315+90=-135,
	 * wrapped to 225.
	 */
	public static float GetOutAngle(float angle_in,float angle_mirror) {
		float out_angle;
		angle_in += 180;
		if(angle_mirror > 180) angle_mirror -= 180;
		angle_mirror +=90;
		
		if(angle_in > 360) angle_in -= 360;
		
		out_angle = ((angle_mirror-angle_in)+angle_mirror);
		if(out_angle < 0) out_angle += 360;
		if(out_angle > 360) out_angle -= 360;
		
		return out_angle;
	}
	public static float GetArcX(float angle ,float arc_length) {
		// Normalizes into 0..360; e.g. -90 becomes 270.
		float ret = angle%360;
		if(ret < 0) ret = 360.0f+ret;
		
		// Exact results at the quarter angles avoid sin rounding, such as sin(pi) being about
		// 1.2e-16 rather than 0.
		if(ret==0||ret==180) return 0;
		else if(ret==90) return arc_length;
		else if(ret==270) return -arc_length;
		
		return (float)(arc_length*Math.sin(ret*Math.PI/180.0f));
	}
	public static float GetArcY(float angle ,float arc_length) {
		float ret = angle%360;
		if(ret < 0) ret = 360.0f+ret;
		
		if(ret==0) return -arc_length;
		else if(ret==90||ret==270) return 0;
		else if(ret==180) return arc_length;	
		
		// Negative cosine, so angle 0 gives -arc_length on y.
		return -(float)(arc_length*Math.cos(ret*Math.PI/180.0f));
	}	
	//data소트 원본 소스 idx 원본 데이터의 인덱스 배열
	//asc true=오름차순 false=내림차순
	public static void BubbleSort(float[] data,int[] idx,int offset,int len,boolean asc) {
		// Each element moves left past neighbours out of order, and idx is swapped with it so it
		// keeps each value's original index. Equal values keep their order.
		final int offset_max = (offset+len);
		if(asc == true) {
			for(int p=offset;p<offset_max;p++) {
				for(int oo=p;oo>offset && data[oo] < data[oo-1];oo--) {
					float fTmp = data[oo];
					int iTmp = idx[oo];
					data[oo] = data[oo-1];
					idx[oo] = idx[oo-1];
					data[oo-1] = fTmp;
					idx[oo-1] = iTmp;
				}
			}
		}
		else {
			for(int p=offset;p<offset_max;p++) {
				for(int oo=p;oo>offset && data[oo] > data[oo-1];oo--) {
					float fTmp = data[oo];
					int iTmp = idx[oo];
					data[oo] = data[oo-1];
					idx[oo] = idx[oo-1];
					data[oo-1] = fTmp;
					idx[oo-1] = iTmp;
				}
			}			
		}
	}
	public static void QuickSort(float[] data, int[] idx, boolean order) {
	    // An empty array gives right=-1 and length 0, so nothing moves; idx must be at least as
	    // long as data.
	    QuickSort(data, idx, 0, data.length - 1, order);
	}
	public static void QuickSort(float[] data,int[] idx, int left, int right, boolean asc) {
		// Converts the inclusive right bound to a count; left 2, right 5 sorts 4 elements.
		BubbleSort(data,idx,left,right-left+1,asc);
	}
	
}
