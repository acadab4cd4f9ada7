/*
 * Tests the flash engine end to end: the main button's torch toggle, the test item in each
 * settings screen, early stops of a blink, and the battery rule for alerts. Blinks run on their
 * own thread while the test waits, so the helpers here and in FlashTestBase poll until the torch
 * or the task settles and then idle the main looper. The patterns come either from preferences
 * stored before a screen opens, or from CameraPreview statics set just before StartThread. Flash
 * counts come from the shared torchChanges list, which is only cleared where a test wants a fresh
 * count.
 */
package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Button;

import com.meltevel.flashblink.personalize.AlarmSettings;
import com.meltevel.flashblink.personalize.CallSettings;
import com.meltevel.flashblink.personalize.FlashControlSettings;
import com.meltevel.flashblink.personalize.SmsSettings;
import com.meltevel.flashblink.services.FlashCustomTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class FlashEngineTest extends FlashTestBase {

	/**
	 * Polls for up to 5 s because the torch is switched from the flash thread. It then idles the
	 * main looper so posted UI updates run, and fails if the state never arrived.
	 */
	private void awaitTorch(boolean on) throws InterruptedException {
		long end = System.nanoTime() + 5_000_000_000L;
		while (torchOn() != on && System.nanoTime() < end)
			Thread.sleep(5);
		idle();
		assertEquals(on, torchOn());
	}

	/**
	 * Gives the resource id the button's background was inflated from, so the on and off icons can
	 * be told apart by id.
	 */
	private int background(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/**
	 * The statics are written before StartThread so that this run uses these on and off pauses in
	 * ms and this flash count.
	 */
	private void start(String event, int onPause, int offPause, int count) {
		CameraPreview.AfterFlashOnPause = onPause;
		CameraPreview.AfterFlashOffPause = offPause;
		CameraPreview.NOF = count;
		Intent intent = new Intent();
		intent.putExtra("event", event);
		FlashCustomTask.getInstance(context, intent).StartThread();
	}

	@Test
	public void mainButtonTogglesTheTorch() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button button = (Button) main.findViewById(R.id.button1);
		assertEquals(R.drawable.ic_flashlight_off, background(button));

		button.performClick();
		idle();
		awaitTorch(true);
		assertTrue(FlashCustomTask.isTorchinUse());
		assertEquals(R.drawable.ic_flashlight_on, background(button));
		// Checks that the torch is still on a moment later, so a toggle that only blinks once
		// would fail here.
		Thread.sleep(100);
		assertTrue("the torch stays on", torchOn());

		button.performClick();
		idle();
		awaitTorch(false);
		assertFalse(FlashCustomTask.isTorchinUse());
		assertEquals(R.drawable.ic_flashlight_off, background(button));
	}

	@Test
	public void settingsTestItemBlinksTheStoredPattern() throws InterruptedException {
		// Screens and key suffixes pair up by index. Each screen reads its own keys, and NOF is 2
		// + i, so call expects 2 flashes, sms 3, alarm 4 and repeat 5.
		Class<?>[] screens = { CallSettings.class, SmsSettings.class, AlarmSettings.class, FlashControlSettings.class };
		String[] suffixes = { "call", "sms", "alarm", "repeat" };
		for (int i = 0; i < screens.length; i++) {
			store("AfterFlashOnPause_" + suffixes[i], 5);
			store("AfterFlashOffPause_" + suffixes[i], 5);
			store("NOF_" + suffixes[i], 2 + i);
			// Cleared on each pass so that flashes() counts only this screen's run.
			torchChanges.clear();
			@SuppressWarnings("unchecked")
			ActivityController<? extends android.app.Activity> controller = Robolectric
					.buildActivity((Class<? extends android.app.Activity>) screens[i]).setup();
			RoboMenu menu = menuOf(controller.get());
			select(controller.get(), menu, R.id.flashtestmenu);
			assertEquals(R.drawable.flashteston, shadowOf(menu.findItem(R.id.flashtestmenu).getIcon()).getCreatedFromResId());
			awaitFlashEnd();
			assertEquals(suffixes[i], 2 + i, flashes());
			assertFalse(torchOn());
		}
	}

	@Test
	public void settingsTestItemStopsOnTheNextTapAndOnLeaving() throws InterruptedException {
		store("AfterFlashOnPause_call", 50);
		store("AfterFlashOffPause_call", 50);
		// With 500 flashes at 50 ms on and 50 ms off, the run would take about 50 s, so it can
		// only end through the second tap or the pause.
		store("NOF_call", 500);
		ActivityController<CallSettings> controller = Robolectric.buildActivity(CallSettings.class).setup();
		RoboMenu menu = menuOf(controller.get());
		select(controller.get(), menu, R.id.flashtestmenu);
		assertTrue(FlashCustomTask.isTorchinUse());
		select(controller.get(), menu, R.id.flashtestmenu);
		assertFalse(FlashCustomTask.isTorchinUse());
		assertFalse(torchOn());
		assertEquals(R.drawable.flashtestoff, shadowOf(menu.findItem(R.id.flashtestmenu).getIcon()).getCreatedFromResId());

		select(controller.get(), menu, R.id.flashtestmenu);
		assertTrue(FlashCustomTask.isTorchinUse());
		// Leaving the screen must end a running test flash, not only a tap on the item.
		controller.pause();
		assertFalse(FlashCustomTask.isTorchinUse());
		assertFalse(torchOn());
	}

	@Test
	public void blinkEndsEarlyOnKillthreadAndWhenACallStopsRinging() throws InterruptedException {
		// A 1000-flash run at 20 ms on and 20 ms off lasts about 40 s. Killing it after 100 ms
		// leaves room for only two or three cycles, hence the bound of under 10 flashes.
		start(Constants.EVENTTEST, 20, 20, 1000);
		Thread.sleep(100);
		CameraPreview.killthread = true;
		awaitFlashEnd();
		assertFalse(FlashCustomTask.isTorchinUse());
		assertTrue(flashes() < 10);
		assertFalse(torchOn());

		// A ringing call from a selected contact keeps the call blink going. Clearing isRinging
		// must end it and leave the task NOTINUSE.
		CameraPreview.isRinging = true;
		Constants.isSelectedContact = true;
		start(Constants.EVENTCALL, 20, 20, 1000);
		Thread.sleep(100);
		CameraPreview.isRinging = false;
		awaitFlashEnd();
		assertEquals(FlashCustomTask.NOTINUSE, FlashCustomTask.getInstance().getStatus());
		assertFalse(torchOn());
	}

	@Test
	public void alertsObeyTheBatteryRuleButTestsDoNot() throws InterruptedException {
		// The rule flashes alerts only at or above 20 %. At 15 % the SMS alert never starts, while
		// the test event ignores the rule and flashes once.
		store("forbatterylevel", true);
		store("batterylevel", 20);
		battery(15);
		start(Constants.EVENTSMS, 5, 5, 1);
		assertFalse(FlashCustomTask.isTorchinUse());
		start(Constants.EVENTTEST, 5, 5, 1);
		awaitFlashEnd();
		assertEquals(1, flashes());

		battery(25);
		start(Constants.EVENTSMS, 5, 5, 1);
		assertTrue(FlashCustomTask.isTorchinUse());
		awaitFlashEnd();
		// torchChanges was not cleared, so the total is the 1 test flash plus the stored SMS
		// count.
		assertEquals(1 + preferences().getNOF_sms(), flashes());
	}

	/**
	 * A sticky broadcast stays available after it is sent, so code that reads the battery later
	 * gets it. A level of 15 on a scale of 100 means 15 %.
	 */
	private void battery(int percent) {
		Intent status = new Intent(Intent.ACTION_BATTERY_CHANGED);
		status.putExtra(BatteryManager.EXTRA_LEVEL, percent);
		status.putExtra(BatteryManager.EXTRA_SCALE, 100);
		context.sendStickyBroadcast(status);
	}
}
