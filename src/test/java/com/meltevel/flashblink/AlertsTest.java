/*
 * Robolectric tests that send call-state, SMS and alarm broadcasts and count the flashes that the
 * FlashTestBase helpers record. Before each test, fastPatterns stores short pauses and small
 * counts, so a whole pattern finishes within the test. The call count is kept huge, so a ringing
 * call blinks until the test ends it. Each test changes stored preferences, the ringer mode, the
 * screen state or the clock, and checks whether an alert blinks and how often. idle runs the main
 * looper after each broadcast. awaitFlashEnd waits for the flash thread before flashes() is read.
 */
package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.meltevel.flashblink.personalize.AlarmSettings;
import com.meltevel.flashblink.personalize.CallSettings;
import com.meltevel.flashblink.personalize.ProfileSettings;
import com.meltevel.flashblink.personalize.SmsSettings;
import com.meltevel.flashblink.receivers.AlarmReceiver;
import com.meltevel.flashblink.receivers.CallReceiver;
import com.meltevel.flashblink.receivers.SmsReceiver;
import com.meltevel.flashblink.services.FlashCustomTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

public class AlertsTest extends FlashTestBase {

	/**
	 * The caller and sender for most alerts; tests that add a contact with this number make the
	 * alert belong to that contact.
	 */
	private static final String ANN = "+15551234";

	/**
	 * Runs before each test. NOF_call is 100000 so a ringing call never ends by itself and only a
	 * state change can stop it.
	 */
	@Before
	public void fastPatterns() {
		for (String kind : new String[] { "call", "sms", "alarm", "repeat" }) {
			store("AfterFlashOnPause_" + kind, 5);
			store("AfterFlashOffPause_" + kind, 5);
		}
		store("NOF_sms", 2);
		store("TriggerNewSms", 2);
		store("NOF_alarm", 3);
		store("NOF_repeat", 3);
		store("NOF_call", 100000);
	}

	private void call(String state) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra("state", state);
		intent.putExtra("incoming_number", ANN);
		context.sendBroadcast(intent);
		// Running the main looper means the receivers have handled the broadcast before the caller
		// asserts anything.
		idle();
	}

	/** An SMS of that many SMS-DELIVER pdus from the number, each 7-bit text "Hi". */
	private void sms(String number, int parts) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The sender address is written as a digit count followed by the digits packed two per
		// byte, the second digit in the high nibble. For example, "15551234" gives 0x51, 0x55,
		// 0x21, 0x43. An odd digit count pads the last high nibble with 0x0F.
		String digits = number.replace("+", "");
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(digits.length());
		pdu.write(0x91);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
			pdu.write(high << 4 | (digits.charAt(i) - '0'));
		}
		byte[] rest = { 0x00, 0x00, 0x62, 0x11, 0x61, 0x21, 0x00, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34 };
		pdu.write(rest, 0, rest.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		Object[] pdus = new Object[parts];
		// Every part is the same pdu array, so a multi-part message repeats one part.
		Arrays.fill(pdus, pdu.toByteArray());
		intent.putExtra("pdus", pdus);
		intent.putExtra("format", "3gpp");
		context.sendBroadcast(intent);
		idle();
	}

	private void alarm(String action) {
		context.sendBroadcast(new Intent(action));
		idle();
	}

	private int smsFlashes() throws InterruptedException {
		// Clearing the record first means the count covers only this message.
		torchChanges.clear();
		sms(ANN, 1);
		awaitFlashEnd();
		return flashes();
	}

	@Test
	public void ringingCallBlinksUntilAnswered() throws InterruptedException {
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(FlashCustomTask.isTorchinUse());
		// The blink runs on its own thread, so the test polls for up to 500 × 10 ms for the first
		// flash.
		for (int i = 0; i < 500 && flashes() == 0; i++)
			Thread.sleep(10);
		assertTrue(flashes() > 0);
		// Answering must end the endless call blink and leave the torch off.
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(FlashCustomTask.isTorchinUse());
		assertFalse(torchOn());
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(FlashCustomTask.isTorchinUse());
	}

	@Test
	public void enabledContactRingsWithItsOwnTiming() throws InterruptedException {
		// The contact's count of 2 takes the place of NOF_call's 100000, so the blink ends by
		// itself after 2 flashes.
		preferences().AddContactwithDetails(addContact("Ann", ANN), "Ann", 5, 5, 2);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		awaitFlashEnd();
		assertEquals(2, flashes());
	}

	@Test
	public void missedCallRepeatsUntilTheScreenIsOn() throws InterruptedException {
		store("alert_missed_call", true);
		store("TriggerRepeatAlertCall", 2);
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// With the screen off, a ring followed by idle counts as a missed call.
		shadowOf(power).setIsInteractive(false);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		torchChanges.clear();

		// idleFor advances the looper clock and runs the delayed tasks that fall due. With
		// TriggerRepeatAlertCall at 2, the first minute brings no repeat and the second brings 3
		// flashes, matching NOF_repeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(FlashCustomTask.isTorchinUse());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		awaitFlashEnd();
		assertEquals(3, flashes());

		// With alertblinktwice on, the test expects the repeat to blink 2 times instead of
		// NOF_repeat's 3.
		store("alertblinktwice", true);
		torchChanges.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		awaitFlashEnd();
		assertEquals(2, flashes());

		// Once the screen has been on, repeats stop for good: even 10 minutes with the screen off
		// again bring no flash.
		shadowOf(power).setIsInteractive(true);
		torchChanges.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		shadowOf(power).setIsInteractive(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(0, flashes());
	}

	@Test
	public void smsBlinksItsPatternTheSetNumberOfTimesAndRepeatsWhenUnread() throws InterruptedException {
		// With NOF_sms 2 and TriggerNewSms 2, one message is expected to give 4 flashes.
		assertEquals(4, smsFlashes());

		store("alert_unread_sms", true);
		store("TriggerRepeatAlertSms", 1);
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		smsFlashes();
		torchChanges.clear();
		// With TriggerRepeatAlertSms at 1, the unread reminder is due after one minute and blinks
		// NOF_repeat's 3 times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		awaitFlashEnd();
		assertEquals(3, flashes());
	}

	@Test
	public void alarmBlinksAndEachStopActionEndsIt() throws InterruptedException {
		alarm("com.android.deskclock.ALARM_ALERT");
		awaitFlashEnd();
		assertEquals(6, flashes());

		// A huge count keeps the alarm blinking, so only the stop action under test can end it.
		store("NOF_alarm", 100000);
		for (String stop : new String[] { "com.android.deskclock.ALARM_DONE", "com.android.deskclock.ALARM_SNOOZE",
				"alarm_killed", "cancel_snooze" }) {
			alarm("com.android.deskclock.ALARM_ALERT");
			assertTrue(FlashCustomTask.isTorchinUse());
			alarm(stop);
			awaitFlashEnd();
			assertFalse(stop, FlashCustomTask.isTorchinUse());
		}
	}

	@Test
	public void checkboxesStoreTheChoiceAndSwitchTheReceivers() {
		Class<?>[] screens = { CallSettings.class, SmsSettings.class, AlarmSettings.class };
		Class<?>[] receivers = { CallReceiver.class, SmsReceiver.class, AlarmReceiver.class };
		String[] keys = { "forCall", "forSms", "forAlarm" };
		PackageManager packages = context.getPackageManager();
		for (int i = 0; i < screens.length; i++) {
			// The cast is needed because the screens are held as plain classes so they can share
			// one loop with their receivers and keys.
			@SuppressWarnings("unchecked")
			android.preference.PreferenceActivity screen = Robolectric
					.buildActivity((Class<? extends android.preference.PreferenceActivity>) screens[i]).setup().get();
			ComponentName receiver = new ComponentName(context, receivers[i]);
			click(screen, keys[i]);
			// Each default passed to getBoolean is the opposite of the expected value, so a
			// missing key fails the assert. The first click turns the alert off and disables its
			// receiver component; the second click turns both back on.
			assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keys[i], true));
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(receiver));
			click(screen, keys[i]);
			assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keys[i], false));
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(receiver));
		}
	}

	@Test
	public void switchedOffAlertsDoNotBlink() throws InterruptedException {
		store("forSms", false);
		assertEquals(0, smsFlashes());
	}

	@Test
	public void ringerModesQuietAlertsWhenChosen() throws InterruptedException {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent mode quiets alerts unless ifsilentmode is false. Vibrate mode lets alerts blink
		// until ifvibrationmode is true, which also keeps a ringing call dark.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(0, smsFlashes());
		store("ifsilentmode", false);
		assertEquals(4, smsFlashes());

		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(4, smsFlashes());
		store("ifvibrationmode", true);
		assertEquals(0, smsFlashes());
		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(FlashCustomTask.isTorchinUse());
	}

	@Test
	public void profileWindowQuietsAlertsAcrossMidnight() throws InterruptedException {
		store("ProfileDisplay", true);
		// The window runs from 22 to 6 and so crosses midnight: 02:30 and 23:30 are quiet, and
		// 12:30 blinks. In the 9 to 17 window, 17:30 blinks, so the end hour itself is outside the
		// window.
		store("starttime", 22);
		store("endtime", 6);
		at(1, 2);
		assertEquals(0, smsFlashes());
		at(1, 12);
		assertEquals(4, smsFlashes());
		at(1, 23);
		assertEquals(0, smsFlashes());
		store("starttime", 9);
		store("endtime", 17);
		at(2, 12);
		assertEquals(0, smsFlashes());
		at(2, 17);
		assertEquals(4, smsFlashes());
		store("ProfileDisplay", false);
		at(3, 12);
		assertEquals(4, smsFlashes());
	}

	/** The clock only moves forward. */
	private void at(int day, int hour) {
		Calendar time = Calendar.getInstance();
		time.set(2030, Calendar.JANUARY, day, hour, 30);
		// The assert makes the test fail if the clock change is refused, instead of running on
		// with the old time.
		assertTrue(SystemClock.setCurrentTimeMillis(time.getTimeInMillis()));
	}

	@Test
	public void activeCallQuietsOtherAlertsWhenChosen() throws InterruptedException {
		call(TelephonyManager.EXTRA_STATE_RINGING);
		// While an answered call is active, both the SMS and the alarm stay dark; after the call
		// goes idle they blink again. Turning duringcallflash off lets alerts blink during a call.
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(0, smsFlashes());
		alarm("com.android.deskclock.ALARM_ALERT");
		assertFalse(FlashCustomTask.isTorchinUse());
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(4, smsFlashes());

		store("duringcallflash", false);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(4, smsFlashes());
	}

	@Test
	public void whitelistLetsOnlyEnabledContactsBlink() throws InterruptedException {
		store("forwhitelist", true);
		String ann = addContact("Ann", ANN);
		addContact("Bob", "+15559876");
		// With the whitelist on, a contact that exists but is not enabled gets no flash. Ann, once
		// enabled, blinks, and Bob, never enabled, stays dark.
		assertEquals(0, smsFlashes());
		preferences().AddContactwithDetails(ann, "Ann", 5, 5, 1);
		assertEquals(2, smsFlashes());
		torchChanges.clear();
		sms("+15559876", 1);
		awaitFlashEnd();
		assertEquals(0, flashes());
		preferences().AddContactwithDetails(addContact("Cab", "+5678"), "Cab", 5, 5, 1);
		sms("+5678", 2);
		awaitFlashEnd();
		// The two-part message gives the same 2 flashes as Ann's single part, so the parts of one
		// message count once.
		assertEquals("a two-part SMS", 2, flashes());
	}

	@Test
	public void profileScreenShowsTheWindow() {
		ProfileSettings screen = Robolectric.buildActivity(ProfileSettings.class).setup().get();
		android.preference.Preference display = screen.getPreferenceScreen().findPreference("ProfileDisplay");
		// The summary starts from the default window, then follows the seek bar change, which is
		// also stored as "21-7".
		assertEquals("No alerts from 23 to 7", display.getSummary().toString());
		android.preference.Preference start = screen.getPreferenceScreen().findPreference("starttime");
		((SeekBarPreference) start).setValue(21);
		assertEquals("No alerts from 21 to 7", display.getSummary().toString());
		assertEquals("21-7", preferences().getProfileModevalues());
	}
}
