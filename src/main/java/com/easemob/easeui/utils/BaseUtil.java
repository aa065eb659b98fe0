/*
 * Builds a relative jpg path from the current time and a random number.
 */
package com.easemob.easeui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtil {

	  public static String getPath() {

		  String path = "Android/";
	      SimpleDateFormat sDateFormat = new  SimpleDateFormat("yyyyMMddhhmmss");
	      String date = sDateFormat.format(new Date());
	      // Ranges from 100000 to 999999, always six digits.
	      int numcode = (int) ((Math.random() * 9 + 1) * 100000); //产生6位随机数来自定义图片名称 
	      return path+date+"-"+numcode+".jpg";	   
	  }
}
