/*
 * Static pass-throughs: code and level come from StatusStore and text from ConfigStore.
 */
package com.drarivio;

import android.app.Activity;

public class CellsMsg {
	public static int getCode(){
		return StatusStore.getCode();
	}
	
	public static String getText(Activity act,String w,String h){
		return ConfigStore.getText(act, w, h);
	}
	
	public static int getLevel(){
		return StatusStore.getLevel();	
	}
}
