/*
 * Shows Android toasts with the current context. Each overload ends in the three-argument show;
 * the int form first turns a string resource id into text.
 */
package com.pelmevia.eques;

import android.content.Context;
import android.widget.Toast;

public class AppToast {
	
	public static void show(Context context,int tip){
		show(context,context.getString(tip),Toast.LENGTH_SHORT);  
	}
	
	public static void show(Context context,String tip){
		 show(context,tip,Toast.LENGTH_SHORT);
	}

	public static void showLenShort(Context context,CharSequence tip){
		 show(context,tip,Toast.LENGTH_SHORT);
	}

	/**
	 * Duration must be a Toast length constant such as LENGTH_SHORT.
	 */
	public static void show(Context context,CharSequence tip,int duration){
		Toast.makeText(context,tip,duration).show();
	}
	
}
