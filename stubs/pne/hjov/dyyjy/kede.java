package pne.hjov.dyyjy;

import android.app.Activity;

/**
 * Stand-in for the ad SDK that the published app links: it shows no ads and does nothing.
 */
public class kede {

	public static void init(Activity activity) {
	}
}
