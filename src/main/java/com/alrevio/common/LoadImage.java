package com.alrevio.common;

import com.solmerex.gl2d.Gl2dImage;

public class LoadImage {
	private static boolean bInit2; // 초기화 되었는지 여부를 가지고 있는다. 

	// 이미지 초기화
	public static void InitGl2dImage(Gl2dImage image[] , String res, int img_id[]){

		// image must have at least img_id.length slots. They are filled in img_id order.
		int count = 0;
		for(int sub : img_id){

			if(bInit2 == false){
				image[count] = new Gl2dImage(res, sub);
			}else{
				image[count].SetRes(res, sub);
			}
			
			// 이미지 로드 할 때 저화질 설정
			image[count].SetLowQuality();
			count++;

		}

	}
}
