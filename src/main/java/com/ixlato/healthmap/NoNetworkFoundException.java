/*
 * Checked exception for a missing network that can also show a toast. Every constructor builds a
 * Handler on the main Looper. Because of that, displayToast can be called from a worker thread
 * while the toast still runs on the UI thread.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class NoNetworkFoundException extends Exception {

	private static final long serialVersionUID = 8955500923773243107L;
	private Context mContext;
	private String mMessage;
	private Handler mHandler;

	  NoNetworkFoundException(){
		  mHandler = new Handler(Looper.getMainLooper());		  
	  }
	  
	  NoNetworkFoundException(Context cntx){
		  mContext = cntx;
		  mHandler = new Handler(Looper.getMainLooper());
	  }
	  
	  NoNetworkFoundException(String message) {
		  super(message);//call superclass constructor 
		  mMessage = message;
		  mHandler = new Handler(Looper.getMainLooper());
	  }

	  /**
	   * Prints "null" after the prefix unless the String constructor was used.
	   */
	  @Override
	  public String toString() {
	      return "NoNetworkFoundException: " + mMessage;
	  }
	  
	  /**
	   * The toast needs mContext, which only the Context constructor sets.
	   */
	  public void displayToast() {
		  mHandler.post(new Runnable() {
	          @Override
	          public void run() {
	        	  Toast.makeText(mContext, R.string.no_network,
	  					  Toast.LENGTH_SHORT).show();
	              }});


	  }
}
