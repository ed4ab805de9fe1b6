package com.zenbevio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AndroidDialog {

	static AlertDialog alertDialog = null;

	/**
	 * Work is posted to the UI thread, so the dialog appears only after this call has returned.
	 */
	public static void Dialog(final Activity currentActivity, final String title, final String message, final String buttonTxt)
	{
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				//Build 'alert'
				
		        AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);  
		        alert.setTitle(title);  
		        alert.setMessage(message);  
		  
		        alert.setPositiveButton(buttonTxt, new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int whichButton) {  
		        	// Dismissing the dialog marks it as closed
		        	alertDialog = null;
		        }});  
		        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		        	// Back key or another cancel also closes it
		        	alertDialog = null;
		        }});
		        
		        alertDialog = alert.create();
		        
		        alertDialog.show();
			}
		});

	} 
	
	/**
	 * True from create until the positive button is pressed or the dialog is cancelled, the two
	 * places the field is reset.
	 */
	public static boolean DialogIsOpen()
	{
		return (alertDialog != null);
	}

}
