/*
 * Feeds a list view with contact rows, marking a row checked and showing its flash settings when
 * its number is a key in the checked map. The constructor copies the given contacts into two
 * lists: a working list that getCount, getItem and getView read, and a full copy that the filter
 * searches and Restorelist copies back from. The filter matches names case-insensitively against
 * the full copy and replaces the working list with the result. removeit drops a contact from the
 * working list and the checked map. Both lists and the map are static, so every instance shares
 * them and each new construction replaces them.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class ContactListAdapter extends BaseAdapter {

    private ImageView img_contactpic;
    private TextView txt_contactname;
    private TextView txt_speed;
    private CheckBox chk_contact;
    private Context mcontext;
    private int layout;
    /**
     * Rows currently shown; replaced by the filter result in publishResults and refilled from
     * Originaldata by Restorelist.
     */
    private static List<ContactInfo> listVo;
    /**
     * Unfiltered copy of the constructor's contacts; the filter always searches this rather than
     * listVo, so a wider search after a narrow one still finds every contact.
     */
    private static List<ContactInfo> Originaldata;
    /**
     * Checked contacts keyed by contact number; the caller's map is kept by reference, so
     * removeit's removals reach the caller too.
     */
    private static HashMap<String,ContactInfo> Checked_contacts ;
    public static boolean forenabledlist =false;
    LayoutInflater inflater;


    public ContactListAdapter(Context context, int textViewResourceId,
                      List<ContactInfo> objects,HashMap<String,ContactInfo> CHECKED_Contact_Info) {
        mcontext = context;
        layout = textViewResourceId;
        listVo = new ArrayList<ContactInfo>();
        listVo.addAll(objects);
        Originaldata = new ArrayList<ContactInfo>();
        Originaldata.addAll(objects);
        Checked_contacts = CHECKED_Contact_Info;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Removes the entry keyed by the contact number from the checked map and the matching object
     * from the visible list, then redraws; Originaldata keeps the contact.
     */
    public void removeit(ContactInfo obj)
    {
    	Log.e("ADAPTER", "Removing for"+obj.getContactnumber());
    	Checked_contacts.remove(obj.getContactnumber());
    	listVo.remove(obj);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listVo.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return listVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position in the current visible list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.access_app_list_row, parent, false);
        final ContactInfo contactInfo=listVo.get(position);

        try {
            if (contactInfo != null) {
                img_contactpic=(ImageView)rowView.findViewById(R.id.img_app_icon);
                txt_contactname=(TextView)rowView.findViewById(R.id.txt_app_name);
                chk_contact=(CheckBox)rowView.findViewById(R.id.chk_app);
                txt_speed = (TextView)rowView.findViewById(R.id.SpeedDetails);
                // Contacts without a photo get the default avatar image.
                if(contactInfo.getIcon() != null)
                img_contactpic.setImageDrawable(contactInfo.getIcon());
                else img_contactpic.setImageResource(R.drawable.avatar_contact);
                txt_contactname.setText(contactInfo.getContactname());

                
                // For a checked row, the settings text comes from the map's entry, not from the
                // list entry at this position.
                if(Checked_contacts.get(contactInfo.getContactnumber()) != null)
                {
                	ContactInfo checkedcon  = Checked_contacts.get(contactInfo.getContactnumber());
                	 chk_contact.setChecked(true);
                     txt_contactname.setTextColor(Color.CYAN);
                     // Text is flash count, "||", flash-on time, "|", on-pause; for example 3, 200
                     // and 100 give "3||200|100".
                     txt_speed.setText(""+checkedcon.getNOF()+"||"+checkedcon.getFlashontime()+"|"+checkedcon.getFlashonPause());
                }
                else
                 {
                	 // Unchecked rows get a gray name and empty settings text.
                	 chk_contact.setChecked(false);
                     txt_contactname.setTextColor(Color.GRAY);
                     txt_speed.setText("");
                 }
            }
        } catch (Exception e) {}

        return rowView;
    }
    
    /**
     * Undoes any filter by copying every entry of Originaldata back into the visible list.
     */
    public void Restorelist()
    {
    	
    	listVo.clear();
    	listVo.addAll(Originaldata);
    	notifyDataSetChanged();
    }

   public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Both the constraint and each name are lowercased, so the match ignores case.
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();

                final List<ContactInfo> list = Originaldata;

                int count = list.size();
                final ArrayList<ContactInfo> nlist = new ArrayList<ContactInfo>(count);

                String filterableString ;

                // A linear scan keeps matches in their original order; for example "an" matches
                // "Anna" and "Dan" but not "Bob".
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getContactname();
                    if (filterableString.toLowerCase().contains(constraint)) {
                        nlist.add(list.get(i));
                    }
                }

                result.values = nlist;
                result.count = nlist.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // With no match, listVo becomes the empty result and an invalidation is
                // signalled.
                if(results.count==0){
                    /*-----------------------------------------when no related search found-----------------------*/
                    listVo = (ArrayList<ContactInfo>) results.values;
                    notifyDataSetInvalidated();

                }
                else {
                    // From here getItem positions index into the filtered list.
                    listVo = (ArrayList<ContactInfo>) results.values;
                    notifyDataSetChanged();
                }
            }

        };
    }
   
    
}
