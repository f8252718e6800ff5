/*
 * Static helpers that hide or show the on-screen keyboard through the activity's input method
 * service. Each catches and ignores any exception, so a failed lookup never reaches the caller.
 */
package com.valmerel.stagemarkt.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtil {

	public static void hideSoftKeyboard(Activity activity, View view) {  
		  try
		  { 
		     InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); 	
		     inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); 		     
		  }
		  catch(Exception er)
		  {
			  
		  } 		   
	}
	
	public static void showSoftKeyboard(Activity activity, View view) { 
		  try
		  { 
		     InputMethodManager inputMethodManager =  (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); 		     
		     // Toggling with zero flags flips the keyboard's current visibility rather than
		     // forcing it open, so a call while it is already shown hides it.
		     inputMethodManager.toggleSoftInput(0, 0);			     
		  }
		  catch(Exception er)
		  {
			  
		  } 		   
	}
	
}
