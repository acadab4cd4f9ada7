/*
 * Holds the event names that tie the receivers, handlers and flash engine together, and one static
 * flag by which a caller tells the engine that CameraPreview already holds the timing to use.
 */
package com.meltevel.flashblink;

/**
 * Values shared by the receivers, the handlers and the flash engine.
 */
public class Constants {

	/**
	 * The "event" extra that FlashHandler hands to FlashCustomTask. An intent without it is the
	 * torch.
	 */
	public static final String EVENTCALL = "call";
	public static final String EVENTSMS = "sms";
	public static final String EVENTALARM = "alarm";
	/**
	 * EVENTTEST matches none of loadPattern's branches, so a test keeps whatever timing
	 * CameraPreview holds.
	 */
	public static final String EVENTTEST = "test";

	/**
	 * Set when a caller has put its own timing into CameraPreview for the next alert, as
	 * FilterContact does for an enabled contact. The flash engine then uses those values once,
	 * instead of the event's stored pattern, and clears it.
	 */
	public static boolean isSelectedContact = false;
}
