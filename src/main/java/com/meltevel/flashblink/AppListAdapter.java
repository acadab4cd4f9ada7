/*
 * Backs a list view of apps with two lists: Originaldata, the full copy taken at construction, and
 * listVo, the rows now shown. The filter searches Originaldata and puts its result in listVo,
 * Restorelist copies Originaldata back, and removeit takes a row out of listVo and out of the
 * checked map. The checked map is the caller's own object, so a removal here is seen by the
 * caller, and each row reads it afresh to draw its checkbox and timing.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists apps with one checkbox per row, as ContactListAdapter lists contacts. A row counts as
 * checked when the map passed in holds an entry under its package name.
 */
public class AppListAdapter extends BaseAdapter {

	private List<AppInfo> listVo;
	private List<AppInfo> Originaldata;
	private HashMap<String, AppInfo> Checked_apps;
	private LayoutInflater inflater;

	public AppListAdapter(Context context, int textViewResourceId, List<AppInfo> objects,
			HashMap<String, AppInfo> CHECKED_App_Info) {
		// Both lists are copies, so the caller's list is left unchanged by removeit and by the
		// filter.
		listVo = new ArrayList<AppInfo>(objects);
		Originaldata = new ArrayList<AppInfo>(objects);
		Checked_apps = CHECKED_App_Info;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Drops the app from the checked map and from the shown rows. */
	public void removeit(AppInfo obj) {
		Checked_apps.remove(obj.getPackageName());
		// Only listVo loses the row; Originaldata keeps it, so Restorelist or a new filter shows
		// the app again with its box unchecked.
		listVo.remove(obj);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listVo.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return listVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an app's id changes when the list is filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated every time and convertView is not used, so no view carries state
		// over from an earlier row.
		View rowView = inflater.inflate(R.layout.access_app_list_row, parent, false);
		AppInfo appInfo = listVo.get(position);
		TextView txt_appname = (TextView) rowView.findViewById(R.id.txt_app_name);
		TextView txt_speed = (TextView) rowView.findViewById(R.id.SpeedDetails);
		CheckBox chk_app = (CheckBox) rowView.findViewById(R.id.chk_app);
		((ImageView) rowView.findViewById(R.id.img_app_icon)).setImageDrawable(appInfo.getIcon());
		txt_appname.setText(appInfo.getAppName());
		// The lookup key is the package name, and the timing shown comes from the checked entry,
		// not from this row's own AppInfo.
		AppInfo checkedapp = Checked_apps.get(appInfo.getPackageName());
		if (checkedapp != null) {
			chk_app.setChecked(true);
			txt_appname.setTextColor(Color.CYAN);
			// Example: NOF 3, on-time 100 and off-time 200 show as "3||100|200".
			txt_speed.setText(checkedapp.getNOF() + "||" + checkedapp.getFlashontime() + "|" + checkedapp.getFlashonPause());
		} else {
			chk_app.setChecked(false);
			txt_appname.setTextColor(Color.GRAY);
			txt_speed.setText("");
		}
		return rowView;
	}

	/** Shows every app again. */
	public void Restorelist() {
		listVo.clear();
		listVo.addAll(Originaldata);
		notifyDataSetChanged();
	}

	/** Keeps the apps whose name holds the query, ignoring case. */
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// An empty query is contained in every name, so it keeps all apps.
				String query = constraint.toString().toLowerCase();
				ArrayList<AppInfo> nlist = new ArrayList<AppInfo>();
				// Filtering always starts from the full list, so both narrowing and widening a
				// query work.
				for (AppInfo app : Originaldata) {
					if (app.getAppName().toString().toLowerCase().contains(query))
						nlist.add(app);
				}
				FilterResults result = new FilterResults();
				result.values = nlist;
				result.count = nlist.size();
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// listVo now refers to the filter's own list rather than a copy, so later removeit
				// calls change that list.
				listVo = (ArrayList<AppInfo>) results.values;
				// With no match the view is told its data is invalid; otherwise it redraws from
				// the new rows.
				if (results.count == 0)
					notifyDataSetInvalidated();
				else
					notifyDataSetChanged();
			}
		};
	}
}
