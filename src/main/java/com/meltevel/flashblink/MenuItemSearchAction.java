/*
 * EditText that serves as the collapsible action view of a search menu item and reports queries to
 * a SearchPerformListener. Each non-empty text change and each IME search action passes the
 * current text to performSearch; tapping the right-hand clear icon, collapsing the item, or
 * emptying the text while inputmode is set sends "Exit" instead. The left search icon and the
 * right clear icon are swapped depending on whether there is text, and the static inputmode flag
 * records whether the item is expanded.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MenuItemSearchAction extends EditText {
	private MenuItem searchItem;
	public static Boolean inputmode = false;
	private Context context;
	private SearchPerformListener searchPerformListener;
	
	final Drawable search = getResources().getDrawable(R.drawable.searchwidget);
	final Drawable clear = getResources().getDrawable(R.drawable.abs__ic_clear);

	public MenuItemSearchAction(Context context, Menu menu, SearchPerformListener searchListener) {
		super(context);
		this.searchPerformListener = searchListener;
		this.context = context;
		setCompoundDrawablesWithIntrinsicBounds(search, null, null, null);
		createMenuItem(menu);
		
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Single line with no suggestions, plus a search action key on the keyboard.
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setMaxLines(1);
		setTextColor(Color.WHITE);

		this.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
				// right-hand clear icon, present only while there is text.
				final int DRAWABLE_RIGHT = 2;
				
				if(getCompoundDrawables()[DRAWABLE_RIGHT] != null){
					if(event.getAction() == MotionEvent.ACTION_UP) {
						// A tap counts as on the clear icon when x lies in the rightmost padding
						// plus icon width; for example with width 400, padding 10 and icon 48, x
						// must exceed 342.
						if(event.getX() > getWidth() - getPaddingRight() - search.getIntrinsicWidth())
						{
							setText("");
							setCompoundDrawables(search, null, null, null);
							searchListener.performSearch("Exit");
							
						}
					}
				}
				// Returning false lets the EditText still handle the touch as usual.
				return false;
			}
		});
		
		
	}

	public MenuItem getMenuItem(){
		return searchItem;
	}

	private void createMenuItem(Menu menu) {

		final EditText action_search = this;
		
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		action_search.setLayoutParams(layoutParams);
		
		searchItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.menu_item_search_action_menu_text));
		searchItem.setActionView(action_search);
		searchItem.setIcon(R.drawable.abs__ic_search);
		// With COLLAPSE_ACTION_VIEW the item shows as an icon until tapped, then expands into this
		// field.
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(final MenuItem item) {
				// Text is cleared before inputmode is set, so the watcher's empty-text branch
				// sends no "Exit" while expanding.
				action_search.setText("");
				action_search.requestFocus();
				inputmode = true;
				setCompoundDrawablesWithIntrinsicBounds(search, null, null, null);
				
				// Showing the keyboard is posted 100 ms later rather than called at once, after
				// the requestFocus above.
				action_search.postDelayed(new Runnable(){

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(action_search, 0);
					}}, 100);

				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Clearing inputmode stops later empty-text changes from sending "Exit" again
				// while collapsed.
				inputmode = false;
				searchPerformListener.performSearch("Exit");
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				return true;
			}
		});

		action_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the search key is consumed; any other editor action returns false and gets
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d("MENUTITEM"," Searching");
					searchPerformListener.performSearch(getText().toString());

					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);

					handled = true;
				}

				return handled;
			}
		});

		action_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Search runs on every keystroke, and the clear icon replaces the search icon
				// while there is text.
				if(s.length() > 0){

					searchPerformListener.performSearch(getText().toString());
					setCompoundDrawablesWithIntrinsicBounds(null, null, clear, null);
					
				}
				else{
					setCompoundDrawablesWithIntrinsicBounds(search, null, null, null);
					if(inputmode)
					searchPerformListener.performSearch("Exit");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

}
