/*
 * Supplies the rows of the navigation drawer from a fixed array of toolbar view ids, where each id
 * chooses the icon and label drawn in its row. The array's order is the display order. getItem
 * returns the id itself, so a click handler can turn a position back into an action id. The data
 * never changes after construction, so observer registration does nothing, every row is enabled
 * and all rows share one view type.
 */
package com.brilavex.secretbrowse.shared;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilavex.secretbrowse.R;

/**
 * List adapter for the navigation drawer items.
 */
public class DrawerListAdapter implements ListAdapter {

    /**
     * Each action constant equals a toolbar view id, so drawer entries and toolbar buttons share
     * one id space; getView switches on these values.
     */
    public static final int EVETNT_BROWSER_AGENT = R.id.tbSwitchBrowser;
    public static final int EVETNT_EXIT = R.id.tbStop;
    public static final int EVETNT_SETTINGS = R.id.tbSettings;
    public static final int EVETNT_SEARCH = R.id.tbSearch;
    public static final int EVETNT_BACK = R.id.tbBack;
    public static final int EVETNT_FORWARD = R.id.tbForward;
    public static final int EVETNT_RELOAD = R.id.tbReload;
    public static final int EVETNT_HOME = R.id.tbHome;
    public static final int EVETNT_URL = R.id.tbChangeUrl;
    public static final int EVETNT_BOOKMARK = R.id.tbBookmark;
    public static final int EVETNT_BOOKMARK_ADD = R.id.tbBookmarkAdd;

    private Context context;
    /**
     * The ids shown in the drawer, in display order; the constructor keeps this array by
     * reference.
     */
    private int[] drawerListOrder;

    public DrawerListAdapter(Context context, int[] drawerListOrder){
        this.context = context;
        this.drawerListOrder = drawerListOrder;
    }

    @Override
    public int getCount() {
        // The row count is the array length, so a three-id array gives three rows.
        return drawerListOrder.length;
    }

    @Override
    public Object getItem(int position) {
        // Boxes the int id into an Integer; getView unboxes it again to pick the row's content.
        return drawerListOrder[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id. Because of that, hasStableIds reports false: the id
        // of an action changes whenever the array order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // Inflation uses an Activity's layout inflater, so the context passed to the
            // constructor must be an Activity or this cast throws ClassCastException. A recycled
            // view skips inflation and is filled in again below.
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.drawer_list_item,parent,false);
        }

        int eventId = (Integer)getItem(position);
        ImageView drawerImage = (ImageView)convertView.findViewById(R.id.drawerImage);
        TextView drawerText = (TextView)convertView.findViewById(R.id.drawerText);

        // An id with no matching case leaves whatever icon and text the recycled row already held.
        switch (eventId){
            case EVETNT_BACK:
                drawerImage.setImageResource(R.drawable.back);
                drawerText.setText(R.string.back);
                break;
            case EVETNT_FORWARD:
                drawerImage.setImageResource(R.drawable.forward);
                drawerText.setText(R.string.forward);
                break;
            case EVETNT_HOME:
                drawerImage.setImageResource(R.drawable.home);
                drawerText.setText(R.string.home);
                break;
            case EVETNT_URL:
                drawerImage.setImageResource(R.drawable.url);
                drawerText.setText(R.string.change_url);
                break;
            case EVETNT_SEARCH:
                drawerImage.setImageResource(R.drawable.find);
                drawerText.setText(R.string.search);
                break;
            case EVETNT_RELOAD:
                drawerImage.setImageResource(R.drawable.reload);
                drawerText.setText(R.string.reload);
                break;
            case EVETNT_EXIT:
                drawerImage.setImageResource(R.drawable.exit);
                drawerText.setText(R.string.exit);
                break;
            case EVETNT_BOOKMARK:
                drawerImage.setImageResource(R.drawable.bookmark);
                drawerText.setText(R.string.bookmark);
                break;
            case EVETNT_BOOKMARK_ADD:
                drawerImage.setImageResource(R.drawable.bookmark_add);
                drawerText.setText(R.string.bookmark_add);
                break;
            case EVETNT_BROWSER_AGENT:
                drawerImage.setImageResource(R.drawable.browser_icons);
                drawerText.setText(R.string.browser_agent);
                break;
            case EVETNT_SETTINGS:
                drawerImage.setImageResource(R.drawable.setting);
                drawerText.setText(R.string.setting);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One row layout is used, which matches getItemViewType returning 0 for every position.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The data is fixed at construction, so observers are never told of changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
