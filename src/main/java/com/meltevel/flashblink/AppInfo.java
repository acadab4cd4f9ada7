/*
 * Holds what one app row needs: the package name, which is the key of the stored app list and of
 * AccessService's map, a label and icon for display, and three timing values. The package name and
 * label are fixed at construction; the icon and timings have setters, and the shorter constructor
 * leaves the icon null until setIcon is called.
 */
package com.meltevel.flashblink;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list: the package name, its label and icon, and its flash timing.
 */
public class AppInfo {

	private String packageName;
	private CharSequence appName;
	private Drawable icon;
	/**
	 * In ms; AccessService copies it into CameraPreview.AfterFlashOnPause.
	 */
	private int flashontime;
	/**
	 * AccessService copies this into CameraPreview.AfterFlashOffPause.
	 */
	private int flashonPause;
	/**
	 * Copied into CameraPreview.NOF.
	 */
	private int NOF;

	public AppInfo(String packageName, CharSequence appName, int flashontime, int flashonPause, int NOF) {
		this(packageName, appName, null, flashontime, flashonPause, NOF);
	}

	public AppInfo(String packageName, CharSequence appName, Drawable icon, int flashontime, int flashonPause,
			int NOF) {
		this.packageName = packageName;
		this.appName = appName;
		this.icon = icon;
		this.flashontime = flashontime;
		this.flashonPause = flashonPause;
		this.NOF = NOF;
	}

	public String getPackageName() {
		return packageName;
	}

	public CharSequence getAppName() {
		return appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getFlashontime() {
		return flashontime;
	}

	public void setFlashontime(int flashontime) {
		this.flashontime = flashontime;
	}

	public int getFlashonPause() {
		return flashonPause;
	}

	public void setFlashonPause(int flashonPause) {
		this.flashonPause = flashonPause;
	}

	public int getNOF() {
		return NOF;
	}

	public void setNOF(int NOF) {
		this.NOF = NOF;
	}
}
