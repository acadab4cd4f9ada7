/*
 * Lists the installed apps in three tabs: Downloaded, System and Enabled. Tapping a row turns an
 * app on or off with default flash timing, and long-pressing a ticked row opens a seekbar dialog
 * that tunes that app's three flash values and can run a live flash test. MakeListViewAsyncTask
 * builds the lists off the UI thread on its first run. Later runs refill the shown list from
 * cached lists, chosen by isDownload and isEnabled. Each change to an enabled app is written to a
 * string map, to an AppInfo map shared with the adapter, to Preferences and, when AccessService is
 * active, to that service.
 */
package com.meltevel.flashblink;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.handlers.FlashHandler;
import com.meltevel.flashblink.handlers.StringHandler;
import com.meltevel.flashblink.personalize.AppSettings;
import com.meltevel.flashblink.personalize.Settings;
import com.meltevel.flashblink.services.AccessService;
import com.meltevel.flashblink.services.FlashCustomTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SearchPerformListener {

	private static final String TAG = "AppListActivity";

	/**
	 * Application context. It is used for Preferences and for the adapter, so neither holds on to
	 * the activity.
	 */
	private Context mContext;

	/**
	 * Adapter for the list shown now. showList creates a new one after every list rebuild, so
	 * other code must not keep an old reference.
	 */
	AppListAdapter CustomListAdapter;

	/**
	 * Assigned only on the first makeListData run. Later runs use the cached lists and do not
	 * touch it.
	 */
	private PackageManager packagemanager;
	private ListView listView1;
	private ProgressDialog loadingDialog;
	private FlashHandler flashHandler;

	/**
	 * The list the adapter shows. It stays null until the first makeListData run, and that null
	 * test is how makeListData tells a first run from a refill. Later runs clear it and copy one
	 * of the three caches below into it.
	 */
	private List<AppInfo> appInfoList = null;
	private List<AppInfo> appInfoList_system = null;
	private List<AppInfo> appInfoList_down = null;
	/**
	 * Enabled apps, filled from CHECKED_APPS_INFO during the first build. Row taps add to it and
	 * remove from it, and it feeds the Enabled tab.
	 */
	private List<AppInfo> appInfochecked = null;

	/**
	 * Test-button icons for torch on and off. Each is given 30x30 bounds before use, because
	 * setCompoundDrawables draws with the drawable's own bounds.
	 */
	Drawable on;
	Drawable off;
	/**
	 * Working values of the long-press dialog. They are seeded from the edited app, changed by the
	 * seekbars, and written back to editedApp only when OK is pressed.
	 */
	int flashonchanged;
	int flashonpausechanged;
	int NOFchanged;

	/**
	 * The stored CHECKED_APPS_INFO entry being edited, not the row's own list object. The OK
	 * handler writes into this field.
	 */
	AppInfo editedApp;

	TabHost tabHost;
	/**
	 * Together these pick the list makeListData copies. Downloaded is (true, false), System is
	 * (false, false) and Enabled is (false, true). The starting values match tab 0.
	 */
	private boolean isDownload = true;
	private boolean isEnabled = false;

	/**
	 * Package name to the serialized details string made by StringHandler, in the same form
	 * Preferences returns from getAppList.
	 */
	HashMap<String, String> _CHECKED_APPS = new HashMap<String, String>();
	/**
	 * Package name to AppInfo for every enabled app. It is passed to the adapter, and long-press
	 * edits update its entries in place.
	 */
	HashMap<String, AppInfo> CHECKED_APPS_INFO = new HashMap<String, AppInfo>();
	HashMap<String, String> checkedAppmap;

	/**
	 * The test button of the most recent long-press dialog. It stays null until one opens, so
	 * onResume checks for null before syncing its label.
	 */
	Button buttontest;

	@Override
	public void onBackPressed() {
		// The slide-out transition is set after super so it applies to this activity's own exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume this re-arms the handler with the test event. The long-press test button
		// does the same right before it starts the service.
		flashHandler.Setevent(Constants.EVENTTEST);
		// Without an active AccessService this offers the system accessibility settings. Cancel,
		// or dismissing the dialog, finishes the activity, so the list is never left open without
		// the service.
		if (!AccessService.isActive()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(
					R.string.AccessibilityPermisson));
			builder.setMessage(getResources().getString(
					R.string.AccessibilityPermisson_summary));
			builder.setNegativeButton(
					getResources().getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppListActivity.this.finish();
						}
					});
			builder.setPositiveButton(
					getResources().getString(R.string.Ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(
									new Intent(
											"android.settings.ACCESSIBILITY_SETTINGS"),
									0);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.show();
		}
		// Syncs the test button with the torch state, since the torch may have stopped while the
		// activity was in the background. buttontest is null until a long press has opened the
		// dialog.
		if (buttontest != null)
			if (FlashCustomTask.isTorchinUse()) {
				buttontest.setText(getResources().getString(R.string.flashteston));
				on.setBounds(0, 0, 30, 30);
				buttontest.setCompoundDrawables(null, null, on, null);
			} else {
				off.setBounds(0, 0, 30, 30);
				buttontest.setText(getResources()
						.getString(R.string.flashtestoff));
				buttontest.setCompoundDrawables(null, null, off, null);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_app_list);

		setTitle(getResources().getString(R.string.classtpartyapps));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		flashHandler = FlashHandler.getInstance(this.getApplicationContext());
		flashHandler.Setevent(Constants.EVENTTEST);

		mContext = getApplicationContext();

		on = getResources().getDrawable(R.drawable.flashteston_black);
		off = getResources().getDrawable(R.drawable.flashtestoff_black);

		listView1 = (ListView) findViewById(R.id.list_app);
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// GET App Details From Preference
		_CHECKED_APPS = Preferences.getInstance(mContext).getAppList();
		if (!_CHECKED_APPS.isEmpty()) {
			String AppinfoStr;
			String[] separated;
			AppInfo myappinfo;
			for (Map.Entry<String, String> valueset : _CHECKED_APPS.entrySet()) {
				AppinfoStr = valueset.getValue();
				separated = StringHandler.getInstance().SplitAppDetails(
						AppinfoStr);
				if (separated.length >= StringHandler.getInstance()
						.GetMaxApplength()) {
					// The package comes from the map key. The name and the three numbers come from
					// the split value, in positions 0 to 3.
					myappinfo = new AppInfo(valueset.getKey(), separated[0],
							Integer.parseInt(separated[1]),
							Integer.parseInt(separated[2]),
							Integer.parseInt(separated[3]));
					CHECKED_APPS_INFO.put(valueset.getKey(), myappinfo);
				} else
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.errorflashsettingretrieval)
									+ separated[0], Toast.LENGTH_LONG).show();
			}
		}

		// Each tab's tag is its localized title. onTabChanged compares against those same strings
		// to tell the tabs apart.
		TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(
				R.string.TabDownloaded));
		spec.setContent(R.id.tab1);
		spec.setIndicator(getResources().getString(R.string.TabDownloaded));

		TabHost.TabSpec spec2 = tabHost.newTabSpec(getResources().getString(
				R.string.TabSystem));
		spec2.setIndicator(getResources().getString(R.string.TabSystem));
		spec2.setContent(R.id.tab2);

		TabHost.TabSpec spec3 = tabHost.newTabSpec(getResources().getString(
				R.string.TabEnabled));
		spec3.setIndicator(getResources().getString(R.string.TabEnabled));
		spec3.setContent(R.id.tab3);

		tabHost.addTab(spec);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);

		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each branch sets the two list flags and reruns the task. On the Downloaded,
				// System and Enabled tabs, that task refills appInfoList from the matching cache
				// and builds a new adapter.
				if (tabId.equals(getResources().getString(R.string.TabDownloaded))) {
					isDownload = true;
					isEnabled = false;
					new MakeListViewAsyncTask().execute();
				} else if (tabId.equals(getResources().getString(
						R.string.TabSystem))) {
					isDownload = false;
					isEnabled = false;
					new MakeListViewAsyncTask().execute();
				} else if (tabId.equals(getResources().getString(
						R.string.TabEnabled))) {
					isDownload = false;
					isEnabled = true;
					new MakeListViewAsyncTask().execute();
				}
			}
		});
		listView1.setOnItemClickListener(this);
		listView1.setOnItemLongClickListener(this);
		// The first run builds every list. appInfoList starts with the downloaded apps, which
		// matches tab 0.
		new MakeListViewAsyncTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search action is handed this activity as its SearchPerformListener, so typed queries
		// reach performSearch.
		new MenuItemSearchAction(this, menu, this);
		MenuItem miPrefs = menu.add(getResources().getString(
				R.string.classtpartyapps));
		miPrefs.setIcon(R.drawable.thirdpartysettings);
		miPrefs.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		miPrefs.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Errors from starting AppSettings are logged and the click is still reported as
				// handled.
				try {
					startActivity(new Intent(AppListActivity.this,
							AppSettings.class));
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} catch (Exception e) {
					Log.e("ERROR", "problem while create" + e);
				}
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation brings Settings to the front with CLEAR_TOP, then also runs
			// onBackPressed, which finishes this activity with the slide transition.
			Intent intent = new Intent(this, Settings.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A tap on any part of the row toggles the app. The checkbox is made non-clickable and
	 * non-focusable, so the row, not the box, receives touches.
	 */
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		TextView appname = (TextView) view.findViewById(R.id.txt_app_name);
		CheckBox listcheck = (CheckBox) view.findViewById(R.id.chk_app);
		TextView speeddetails = (TextView) view
				.findViewById(R.id.SpeedDetails);

		listcheck.setClickable(false);
		listcheck.setFocusable(false);

		AppInfo appInfo = (AppInfo) parent
				.getItemAtPosition(position);

		// Enabling sets the defaults on time 380, pause 370 and count 75. The row text
		// "75||380|370" follows the count||on|pause layout that the long-press OK handler also
		// writes.
		if (!listcheck.isChecked()) {
			listcheck.setChecked(true);
			appInfo.setFlashontime(380);

			appInfo.setFlashonPause(370);
			appInfo.setNOF(75);

			appname.setTextColor(Color.CYAN);
			speeddetails.setText("75||380|370");

			// The new state goes, in order, to the string map, the AppInfo map, Preferences, the
			// Enabled cache and the running service.
			_CHECKED_APPS.put(
					appInfo.getPackageName(),
					StringHandler.getInstance().CreateAppDetails(
							appInfo.getAppName().toString(),
							appInfo.getFlashontime(),
							appInfo.getFlashonPause(),
							appInfo.getNOF()));
			CHECKED_APPS_INFO.put(appInfo.getPackageName(), appInfo);

			Preferences.getInstance(mContext).AddAppwithDetails(
					appInfo.getPackageName(),
					appInfo.getAppName().toString(),
					appInfo.getFlashontime(),
					appInfo.getFlashonPause(), appInfo.getNOF());
			appInfochecked.add(appInfo);
			if (AccessService.isActive())
				AccessService.addApp(appInfo);
		} else {
			// Disabling undoes each store that enabling wrote. On the Enabled tab the row also
			// leaves the adapter, because that tab lists only enabled apps.
			listcheck.setChecked(false);
			appname.setTextColor(Color.GRAY);
			speeddetails.setText("");

			_CHECKED_APPS.remove(appInfo.getPackageName());
			CHECKED_APPS_INFO.remove(appInfo.getPackageName());

			Preferences.getInstance(mContext).RemoveApp(
					appInfo.getPackageName());
			appInfochecked.remove(appInfo);
			if (isEnabled)
				CustomListAdapter.removeit(appInfo);
			if (AccessService.isActive())
				AccessService.removeApp(appInfo.getPackageName());
		}
	}

	/**
	 * Called from onPostExecute. If dismiss throws, this falls back to hide, and if that fails too
	 * it only logs.
	 */
	private void dialogEnd() {
		try {
			loadingDialog.dismiss();// hide the dialog
		} catch (Exception e) {
			Log.e(TAG, "Fail to dismiss Dialog " + e);
			try {
				loadingDialog.hide();
			} catch (Exception e2) {
				Log.e(TAG, "Fail to hide Dialog,try Again");
			}
		}

	}

	/**
	 * Indeterminate and not cancelable, so the user cannot back out while the list builds. Each
	 * task run shows a new dialog and overwrites this field.
	 */
	private void dialogStart() {
		loadingDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.Loading), true, false);
	}

	/**
	 * Runs on the background thread. The first call queries the PackageManager, sorts by display
	 * label and fills all four lists. Later calls only reset appInfoList from the cache that the
	 * isEnabled and isDownload flags pick.
	 */
	public void makeListData() {
		if (appInfoList == null) {
			appInfoList = new ArrayList<AppInfo>();
			packagemanager = getPackageManager();
			appInfoList_system = new ArrayList<AppInfo>();
			appInfoList_down = new ArrayList<AppInfo>();
			appInfochecked = new ArrayList<AppInfo>();
			ApplicationInfo App;

			List<ApplicationInfo> applications = packagemanager
					.getInstalledApplications(0);
			int i = applications.size();
			Collections.sort(applications,
					new ApplicationInfo.DisplayNameComparator(packagemanager));

			for (int n = 0; n < i; n++) {
				App = applications.get(n);
				// Our own package is left out of the list by moving on to the next entry.
				if (App.packageName.equals("com.meltevel.flashblink")) {
					continue;
				}

				// Every row starts with the defaults 380, 370 and 75. Saved values for enabled
				// apps live in CHECKED_APPS_INFO, which the adapter also receives.
				AppInfo myapp = new AppInfo(App.packageName,
						packagemanager.getApplicationLabel(App),
						packagemanager.getApplicationIcon(App),
						380,
						370,
						75);
				// The saved AppInfo, not myapp, is given the icon and placed in the Enabled cache.
				// So on the Enabled tab the rows are the same objects that long-press edits
				// change.
				if (CHECKED_APPS_INFO.containsKey(App.packageName)) {
					AppInfo updateapp = CHECKED_APPS_INFO.get(App.packageName);
					updateapp.setIcon(packagemanager.getApplicationIcon(App));
					CHECKED_APPS_INFO.put(updateapp.getPackageName(),
							updateapp);
					appInfochecked.add(updateapp);
				}

				// System apps fill the System tab's list, and all other apps fill both the Downloaded
				// list and the list shown first.
				if ((applications.get(n).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					appInfoList_system.add(myapp);
				else {
					appInfoList_down.add(myapp);
					appInfoList.add(myapp);
				}
			}
		} else {
			// The adapter from the last showList holds this same list object. Because the list is
			// refilled in place, the old adapter's list changes too before showList replaces that
			// adapter.
			appInfoList.clear();
			if (!isEnabled) {
				if (!isDownload)
					appInfoList.addAll(appInfoList_system);
				else
					appInfoList.addAll(appInfoList_down);
			} else
				appInfoList.addAll(appInfochecked);
		}
	}

	/**
	 * Builds a new adapter over appInfoList and CHECKED_APPS_INFO, then sets the entry animation.
	 * The animation applies when the ListView next lays out its children.
	 */
	public void showList() {
		CustomListAdapter = new AppListAdapter(getApplicationContext(),
				R.layout.access_app_list_row, appInfoList, CHECKED_APPS_INFO);
		CustomListAdapter.notifyDataSetChanged();
		listView1.setAdapter(CustomListAdapter);
		listViewAnimation();
	}

	/**
	 * Each row fades in over 100 ms while it slides down from one row height above, over 50 ms.
	 */
	private void listViewAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// A delay of 0.5 starts each row half of the animation's duration after the row before it,
		// so the rows cascade in.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView1.setLayoutAnimation(controller);
	}

	/**
	 * Returns true in every case, so the long press is consumed. Unchecked rows do nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {

		final CheckBox listcheck = (CheckBox) view
				.findViewById(R.id.chk_app);
		final TextView speeddetails = (TextView) view
				.findViewById(R.id.SpeedDetails);

		if (!listcheck.isChecked())
			return true;

		editedApp = (AppInfo) parent
				.getItemAtPosition(position);
		// Swaps the row object for the stored entry of the same package, so the dialog edits the
		// values that were saved.
		editedApp = CHECKED_APPS_INFO.get(editedApp
				.getPackageName());

		final LinearLayout seekbarPreferenceView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.seekpref, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.FlashLightControl))
				.setPositiveButton(getResources().getString(R.string.Ok),
						new DialogInterface.OnClickListener() {
							// Copies the working values into the stored AppInfo, rewrites the row
							// text as count||on|pause, and saves the result to the string map, the
							// AppInfo map, Preferences and the service.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								editedApp
										.setFlashontime(flashonchanged);
								editedApp
										.setFlashonPause(flashonpausechanged);
								editedApp.setNOF(NOFchanged);
								speeddetails
										.setText(NOFchanged
												+ "||" + flashonchanged + "|"
												+ flashonpausechanged);
								_CHECKED_APPS
										.put(editedApp.getPackageName(),
												StringHandler
														.getInstance()
														.CreateAppDetails(
																editedApp
																		.getAppName()
																		.toString(),
																editedApp
																		.getFlashontime(),
																editedApp
																		.getFlashonPause(),
																editedApp
																		.getNOF()));
								CHECKED_APPS_INFO.put(
										editedApp.getPackageName(),
										editedApp);

								Preferences.getInstance(mContext)
										.AddAppwithDetails(
												editedApp
														.getPackageName(),
												editedApp.getAppName()
														.toString(),
												editedApp
														.getFlashontime(),
												editedApp
														.getFlashonPause(),
												editedApp.getNOF());

								if (AccessService.isActive())
									AccessService.addApp(editedApp);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel and dismiss do not write the working values back. Both
								// set CameraPreview.killthread to stop a test flash that may still
								// be running.
								CameraPreview.killthread = true;
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						CameraPreview.killthread = true;
					}
				}).setView(seekbarPreferenceView);

		// The dialog is shown first, then set up. The seekbars and labels belong to the inflated
		// view, so they can be found and filled afterwards.
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		SeekBar sbflashon = (SeekBar) seekbarPreferenceView
				.findViewById(R.id.flashOnseekbar);
		SeekBar sbflashonpause = (SeekBar) seekbarPreferenceView
				.findViewById(R.id.flashOnPauseseekbar);
		SeekBar sbNOF = (SeekBar) seekbarPreferenceView
				.findViewById(R.id.NOFseekbar);

		// Ranges are 0 to 1000 for the on time and the pause and 0 to 500 for the count. A stored
		// value above its maximum is clamped by SeekBar.setProgress.
		sbflashon.setMax(1000);
		sbflashonpause.setMax(1000);
		sbNOF.setMax(500);

		final TextView flashoncount = (TextView) seekbarPreferenceView
				.findViewById(R.id.setFlashonsize);
		final TextView flashonpause = (TextView) seekbarPreferenceView
				.findViewById(R.id.setFlashonpausesize);
		final TextView flashNOF = (TextView) seekbarPreferenceView
				.findViewById(R.id.setNOFsize);

		// Kept in a field so that onResume can sync the label and icon when the activity comes
		// back.
		buttontest = (Button) seekbarPreferenceView
				.findViewById(R.id.btnspeedtest);

		// The progress is set before the listeners are attached, so these calls do not fire
		// onProgressChanged. The working fields are seeded explicitly below.
		sbflashon.setProgress(editedApp.getFlashontime());
		flashoncount.setText(getResources().getString(
				R.string.flahlightoncustom)
				+ String.valueOf(editedApp.getFlashontime()));

		sbflashonpause.setProgress(editedApp.getFlashonPause());
		flashonpause.setText(getResources().getString(
				R.string.flahlightpausecustom)
				+ String.valueOf(editedApp.getFlashonPause()));

		sbNOF.setProgress(editedApp.getNOF());
		flashNOF.setText(getResources().getString(R.string.flahlightNOFcustom)
				+ String.valueOf(editedApp.getNOF()));

		flashonchanged = editedApp.getFlashontime();
		flashonpausechanged = editedApp.getFlashonPause();
		NOFchanged = editedApp.getNOF();

		sbflashon
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						flashonchanged = progress;
						flashoncount.setText(getResources().getString(
								R.string.flahlightoncustom)
								+ String.valueOf(progress));
					}
				});

		sbflashonpause
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						flashonpausechanged = progress;
						flashonpause.setText(getResources().getString(
								R.string.flahlightpausecustom)
								+ String.valueOf(progress));
					}
				});

		sbNOF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				NOFchanged = progress;
				flashNOF.setText(getResources().getString(
						R.string.flahlightNOFcustom)
						+ String.valueOf(progress));
			}
		});

		// Toggles a test run that uses the unsaved working values. It copies them into
		// CameraPreview's static fields before starting the service. If the torch is already in
		// use, it stops it instead.
		buttontest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flashHandler.Setevent(Constants.EVENTTEST);
				if (!FlashCustomTask.isTorchinUse()) {
					try {
						CameraPreview.AfterFlashOnPause = flashonchanged;
						CameraPreview.AfterFlashOffPause = flashonpausechanged;
						CameraPreview.NOF = NOFchanged;
						buttontest.setText(getResources().getString(
								R.string.flashteston));
						flashHandler.startservice();
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Toastflashtest),
								Toast.LENGTH_LONG).show();
						on.setBounds(0, 0, 30, 30);
						buttontest.setCompoundDrawables(null, null, on, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CameraPreview.killthread = true;
					flashHandler.stopservice();
					off.setBounds(0, 0, 30, 30);
					buttontest.setText(getResources().getString(
							R.string.flashtestoff));
					buttontest.setCompoundDrawables(null, null, off, null);
				}
			}
		});
		return true;
	}

	/**
	 * onPreExecute shows the loading dialog, doInBackground builds the data off the UI thread, and
	 * onPostExecute creates the adapter and dismisses the dialog. Every tab change starts a new
	 * task.
	 */
	class MakeListViewAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Any exception from makeListData is dropped, and onPostExecute still calls showList
			// with whatever the lists hold.
			try {
				makeListData();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			showList();
			dialogEnd();
			super.onPostExecute(result);
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogStart();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	public void performSearch(String query) {
		// The query is passed to the adapter's filter, except that "Exit" becomes an empty filter.
		if (CustomListAdapter != null)
			CustomListAdapter.getFilter().filter(query.equals("Exit") ? "" : query);
		// The literal query "Exit" restores the adapter's full list at once; its filter runs with
		// an empty text, which matches every app, so the later result keeps the full list.
		if (query.equals("Exit") && CustomListAdapter != null) {
			CustomListAdapter.Restorelist();
			listView1.clearTextFilter();
		}
	}

	@Override
	protected void onPause() {
		// Stops a running test flash when the activity leaves the foreground, so the torch does
		// not stay on behind other screens.
		super.onPause();
		if (FlashCustomTask.isTorchinUse()) {
			flashHandler.stopservice();
		}
	}
}
