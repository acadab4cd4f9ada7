/*
 * Tests the shake service: starting it from the settings checkboxes and from boot and screen
 * broadcasts, toggling the torch on a shake, the sensitivity threshold, the screen-off auto stop,
 * and stopping an alert by turning the phone face down. A fake accelerometer is added before each
 * test, and move() feeds it readings on an advancing clock. The settings screen and the receivers
 * start the service through intents, which awaitStartedService reads back one at a time. The
 * service itself is then run by hand from those intents.
 */
package com.meltevel.flashblink.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.FlashTestBase;
import com.meltevel.flashblink.SeekBarPreference;
import com.meltevel.flashblink.personalize.GeneralSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

public class ShakeTest extends FlashTestBase {

	private SensorManager sensors;
	private Sensor accelerometer;
	/**
	 * The clock is in ms, and move() converts it to the nanosecond timestamps that sensor events
	 * carry.
	 */
	private long clock = 0;

	@Before
	public void phoneWithAccelerometer() {
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private ShakeService start(String extra, boolean value) {
		Intent intent = new Intent(context, ShakeService.class);
		if (extra != null)
			intent.putExtra(extra, value);
		// Creates the service and delivers one start command; with a null extra the intent carries
		// no flag at all.
		return Robolectric.buildService(ShakeService.class, intent).create().startCommand(0, 1).get();
	}

	/** An accelerometer reading, two seconds after the one before. */
	private void move(float x, float y, float z) {
		clock += 2000;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, y, z }).setTimestamp(clock * 1000000).build());
		idle();
	}

	private Intent awaitStartedService() throws InterruptedException {
		Intent started = null;
		// Polls for up to 5 s because the start can follow the click later. Each call consumes one
		// started intent, so consecutive calls see consecutive starts.
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(10);
			started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(ShakeService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private void awaitTorch(boolean on) throws InterruptedException {
		// Waits up to 5 s without idling the looper, unlike the version in FlashEngineTest.
		for (int i = 0; i < 500 && torchOn() != on; i++)
			Thread.sleep(10);
		assertEquals(on, torchOn());
	}

	@Test
	public void shakeCheckboxStartsAndStopsTheService() throws InterruptedException {
		GeneralSettings screen = Robolectric.buildActivity(GeneralSettings.class).setup().get();
		click(screen, "ifShakeMode");
		assertTrue(awaitStartedService().getBooleanExtra("enabled", false));
		assertTrue(preferences().isIfShakeMode());
		click(screen, "ifShakeMode");
		assertFalse(awaitStartedService().getBooleanExtra("enabled", true));
		assertFalse(preferences().isIfShakeMode());
	}

	@Test
	public void bootAndScreenChangesStartTheService() throws InterruptedException {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// A boot start carries screenOff false. The service is then started so that its screen
		// receivers exist for the next two broadcasts.
		assertFalse(awaitStartedService().getBooleanExtra("screenOff", true));
		store("ifShakeMode", true);
		start(null, false);
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(awaitStartedService().getBooleanExtra("screenOff", false));
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(awaitStartedService().getBooleanExtra("screenOff", true));
	}

	@Test
	public void shakeTogglesTheTorchWithSoundAndVibration() throws InterruptedException {
		store("ifShakeMode", true);
		start("enabled", true);
		// A reading of 3 g on the z axis counts as a shake. The first one turns the torch on with
		// one tone and a vibration, and a second one turns it off.
		move(0, 0, 3 * SensorManager.GRAVITY_EARTH);
		awaitTorch(true);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		move(0, 0, 3 * SensorManager.GRAVITY_EARTH);
		awaitTorch(false);
	}

	@Test
	public void sensitivitySettingMovesTheThreshold() throws InterruptedException {
		store("ifShakeMode", true);
		start(null, false);
		// At the stored sensitivity, 1.8 g is not a shake. After setting 10, the same reading
		// toggles the torch.
		move(0, 0, 1.8f * SensorManager.GRAVITY_EARTH);
		Thread.sleep(100);
		assertFalse(torchOn());

		GeneralSettings screen = Robolectric.buildActivity(GeneralSettings.class).setup().get();
		((SeekBarPreference) screen.getPreferenceScreen().findPreference("shakesensitivity")).setValue(10);
		assertEquals(10, preferences().getShakesensitivity());
		move(0, 0, 1.8f * SensorManager.GRAVITY_EARTH);
		awaitTorch(true);
	}

	@Test
	public void screenOffStopsListeningAfterTheSetMinutes() {
		store("ifShakeMode", true);
		store("Time_ShakeserviceAutoStop", 2);
		ShakeService service = start("screenOff", true);
		// With auto stop at 2 minutes, the listener is still there after 1 minute and gone after
		// 2. A screenOff false command registers it again, and it then stays for 5 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(1, shadowOf(sensors).getListeners().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		service.onStartCommand(new Intent().putExtra("screenOff", false), 0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void flipCheckboxAloneMakesFaceDownStopAnAlert() throws InterruptedException {
		GeneralSettings screen = Robolectric.buildActivity(GeneralSettings.class).setup().get();
		click(screen, "flipdown");
		Intent started = awaitStartedService();
		// Flip alone starts the service with enabled false. Turning the phone face down, a z of
		// minus g, must still end the running blink.
		assertFalse(started.getBooleanExtra("enabled", true));
		ServiceController<ShakeService> service = Robolectric.buildService(ShakeService.class, started).create()
				.startCommand(0, 1);
		blink();
		move(0, 0, -SensorManager.GRAVITY_EARTH);
		awaitFlashEnd();
		assertFalse(FlashCustomTask.isTorchinUse());

		click(screen, "flipdown");
		assertFalse(preferences().isFlipdown());
		// With both checkboxes off, the service stops itself, so face down no longer ends a flash.
		service.withIntent(awaitStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		move(0, 0, SensorManager.GRAVITY_EARTH);
		blink();
		move(0, 0, -SensorManager.GRAVITY_EARTH);
		Thread.sleep(100);
		assertTrue(FlashCustomTask.isTorchinUse());
	}

	/**
	 * A 1000-flash test blink at 20 ms on and 20 ms off, long enough to still be running when the
	 * phone is flipped.
	 */
	private void blink() {
		CameraPreview.AfterFlashOnPause = 20;
		CameraPreview.AfterFlashOffPause = 20;
		CameraPreview.NOF = 1000;
		FlashCustomTask.getInstance(context, new Intent().putExtra("event", Constants.EVENTTEST)).StartThread();
	}
}
