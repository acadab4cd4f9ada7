/*
 * Keeps one shared FlashHandler that hands flash start and stop requests to FlashCustomTask, along
 * with an intent whose "event" extra names the current flash event. Setevent should run before
 * startservice or stopservice, because serviceintent stays null until then.
 */
package com.meltevel.flashblink.handlers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltevel.flashblink.services.FlashCustomTask;

public class FlashHandler {
	/**
	 * Flash Handler Class used by all processes to interact with the flash
	 */

	private static FlashHandler flashHandler = null;
	public static Intent serviceintent;
	static Context mContext;

	public FlashHandler(Context context) {
		super();
		mContext = context;
	}

	public void Setevent(String event) {
		Log.e("FH", "EVENT CHANGED TO"
				+ event);

		serviceintent = new Intent();
		serviceintent.putExtra("event", event);
	}

	public static FlashHandler getInstance(Context context) {

		// Replaced on every call, so the last caller's context is what both service methods use.
		mContext = context;
		if (flashHandler == null) {
			flashHandler = new FlashHandler(context);
		}

		return flashHandler;
	}

	public void startservice() {
		FlashCustomTask.getInstance(mContext, serviceintent).StartThread();
	}

	public void stopservice() {
		FlashCustomTask.getInstance(mContext, serviceintent).StopThread();
	}

}
