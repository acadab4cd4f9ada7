/*
 * Listens to the accelerometer through a ShakeDetector while shake mode or flip-down is on, and
 * reacts to its two callbacks. A shake broadcasts a torch toggle, with an optional beep and
 * vibration. Turning the phone face down sets CameraPreview's kill flag while FlashCustomTask is
 * in use. Each onStartCommand re-registers the detector with the current sensitivity and flip
 * angle. A start carrying "screenOff" schedules autoStop on the main looper, which removes the
 * sensor listener but keeps the service and its screen receiver alive. A later start registers the
 * detector again.
 */
package com.meltevel.flashblink.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.ShakeDetector;
import com.meltevel.flashblink.receivers.ShakeBootReceiver;

/**
 * Listens to the accelerometer while shake or flip is on: a shake toggles the torch as the main
 * button does, and turning the phone face down stops a running alert. With the screen off it stops
 * listening after Time_ShakeserviceAutoStop minutes, until the screen is on again.
 */
public class ShakeService extends Service implements ShakeDetector.OnShakeListener {

	private String TAG = "ShakeService";
	private SensorManager sensorManager;
	private ShakeDetector detector;
	private ShakeBootReceiver screenReceiver;
	private Handler handler;
	/**
	 * Only the sensor listener is dropped, so a later onStartCommand can resume listening without
	 * recreating the service.
	 */
	private Runnable autoStop = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "Screen off: listening stopped");
			stopListening();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		handler = new Handler(Looper.getMainLooper());
		// The manifest can't deliver screen on and off, so the receiver is registered here.
		screenReceiver = new ShakeBootReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	/**
	 * The "enabled" extra carries the shake checkbox's new state; the "screenOff" extra starts the
	 * auto-stop countdown.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Preferences preferences = Preferences.getInstance(this);
		// An intent is null when the system restarts this sticky service, and then the stored
		// shake setting decides. Otherwise the "enabled" extra takes priority, because it carries
		// the checkbox's new state.
		boolean shake = intent != null && intent.hasExtra("enabled") ? intent.getBooleanExtra("enabled", false)
				: preferences.isIfShakeMode();
		// With both shake and flip-down off, nothing needs the sensor, so the service stops itself
		// and asks not to be restarted.
		if (!shake && !preferences.isFlipdown()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Any pending countdown is cancelled first, so a start without "screenOff" (screen on)
		// keeps listening, and a new screen-off start begins a fresh countdown.
		handler.removeCallbacks(autoStop);
		startListening(preferences);
		if (intent != null && intent.getBooleanExtra("screenOff", false))
			handler.postDelayed(autoStop, preferences.getTime_ShakeserviceAutoStop() * 60000L);
		return START_STICKY;
	}

	private void startListening(Preferences preferences) {
		// Dropping the old detector first prevents two listeners being registered when
		// onStartCommand runs again.
		stopListening();
		// The sensitivity is set on the class before the detector is built, and the flip angle is
		// passed to the new detector.
		ShakeDetector.SetSensitivity(preferences.getShakesensitivity());
		detector = new ShakeDetector(this, preferences.getFlipgravityangle());
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_UI);
		else
			Log.e(TAG, "No accelerometer");
	}

	private void stopListening() {
		if (detector != null)
			sensorManager.unregisterListener(detector);
		detector = null;
	}

	@Override
	public void onShake() {
		Preferences preferences = Preferences.getInstance(this);
		// The service also runs for flip-down alone, so a shake does nothing unless shake mode is
		// on.
		if (!preferences.isIfShakeMode())
			return;
		Log.d(TAG, "Shake");
		// The torch toggle is sent as a broadcast, so it goes through the same receiver path as
		// the main button.
		getApplicationContext().sendBroadcast(new Intent("com.meltevel.flashblink.TOGGLE_FLASHLIGHT"));
		if (preferences.isIfShakeModesound())
			new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		if (preferences.isIfShakeModevibrate())
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
	}

	@Override
	public void onFaceDown() {
		if (Preferences.getInstance(this).isFlipdown()
				&& FlashCustomTask.getInstance().getStatus() != FlashCustomTask.NOTINUSE) {
			Log.d(TAG, "Face down: alert stopped");
			// Sets the same flag that FlashCustomTask clears before each run, so only the flash
			// that is running now is stopped.
			CameraPreview.killthread = true;
		}
	}

	@Override
	public void onDestroy() {
		// The pending auto-stop is removed and the sensor listener and screen receiver are
		// unregistered, so nothing calls back into the destroyed service.
		handler.removeCallbacks(autoStop);
		stopListening();
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
