/*
 * Feeds a navigation drawer list from an array of toolbar item ids and inflates one row layout per
 * item. The row's icon and label come from a fixed mapping of id to resources. getCount and
 * getItem read straight from the array, and getView unboxes the item to choose the resources. The
 * adapter reports itself as never empty, with a single view type.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilavex.secretbrowse.R;

public class DrawerListAdapter implements ListAdapter {

  /**
   * getView casts this to Activity to get its inflater, so the context passed in must be an
   * Activity.
   */
  private Context context;
  /**
   * Each entry is a toolbar id; array order sets row order and array length sets the item count.
   */
  private int[] iconIds;

  public DrawerListAdapter(Context context, final int[] iconIds) {
    this.context = context;
    this.iconIds = iconIds;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  /**
   * Observers are not stored, so the list is never told of changes after construction.
   */
  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
  }

  @Override
  public int getCount() {
    return iconIds.length;
  }

  @Override
  public Object getItem(int position) {
    return iconIds[position];
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the id; the toolbar id itself is reached through getItem.
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Reuses a recycled row when the list supplies one; new rows take layout params from the
    // parent but are not attached, so the list can add them itself.
    if (convertView == null)  // if it's not recycled, initialize some attributes
    {
      LayoutInflater li = ((Activity)context).getLayoutInflater();
      convertView = li.inflate(R.layout.drawer_list_item, parent, false);
    }

    // Unboxes the Integer returned by getItem back into the toolbar id used by the switch.
    int id = (Integer)getItem(position);

    ImageView iv = (ImageView) convertView.findViewById(R.id.drawerImage);
    TextView tv = (TextView) convertView.findViewById(R.id.drawerText);
    int resId;
    switch (id) {
      case R.id.tbBack:
        iv.setImageResource(R.drawable.back);
        resId = R.string.back;
        break;
      case R.id.tbStop:
        iv.setImageResource(R.drawable.exit);
        resId = R.string.exit;
        break;
      case R.id.tbForward:
        iv.setImageResource(R.drawable.forward);
        resId = R.string.forward;
        break;
      case R.id.tbReload:
        iv.setImageResource(R.drawable.reload);
        resId = R.string.reload;
        break;
      case R.id.tbHome:
        iv.setImageResource(R.drawable.home);
        resId = R.string.home;
        break;
      case R.id.tbChangeUrl:
        iv.setImageResource(R.drawable.url);
        resId = R.string.change_url;
        break;
      case R.id.tbSwitchBrowser:
        iv.setImageResource(R.drawable.browser_icons);
        resId = R.string.browser_agent;
        break;
      case R.id.tbBookmarkAdd:
        iv.setImageResource(R.drawable.bookmark_add);
        resId = R.string.bookmark_add;
        break;
      case R.id.tbBookmark:
        iv.setImageResource(R.drawable.bookmark);
        resId = R.string.bookmark;
        break;
      case R.id.tbSearch:
        iv.setImageResource(R.drawable.find);
        resId = R.string.search;
        break;
      case R.id.tbSettings:
        iv.setImageResource(R.drawable.setting);
        resId = R.string.setting;
        break;
      // An id outside the mapping returns the row untouched, so a recycled row keeps its previous
      // icon and label.
      default:
        return convertView;
    }
    tv.setText(resId);

    return convertView;

  }
}
