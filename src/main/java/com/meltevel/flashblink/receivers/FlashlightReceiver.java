/*
 * Toggles the flash on each broadcast: if the torch is in use it stops the task, otherwise it
 * starts the task as a torch, then calls MainActivity.HandleTorchClicks.
 */
package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltevel.flashblink.MainActivity;
import com.meltevel.flashblink.services.FlashCustomTask;

/**
 * Receives com.meltevel.flashblink.TOGGLE_FLASHLIGHT from the main button and from a shake: turns
 * the torch on, or whatever flash runs off.
 */
public class FlashlightReceiver extends BroadcastReceiver {
	private String TAG = "FlashlightReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without an event is the torch.
		FlashCustomTask task = FlashCustomTask.getInstance(context, new Intent());
		if (FlashCustomTask.isTorchinUse()) {
			Log.d(TAG, "Torch off");
			task.StopThread();
		} else {
			Log.d(TAG, "Torch on");
			task.StartThread();
		}
		MainActivity.HandleTorchClicks();
	}
}
