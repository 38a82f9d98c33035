/*
 * Shows saved bookmark URLs in a list, either for picking one or, in manage mode, for deleting
 * entries and saving the result. onCreate loads the list from SettingsStore into the bookmarks
 * field. BookmarkAdapter reads and changes that same list directly. In pick mode a row click
 * returns the URL to the caller; in manage mode deletions change only the in-memory list until
 * Save writes it back.
 */
package com.brilavex.secretbrowse.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.browser.SettingsStore;

import com.brilavex.secretbrowse.R;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

/**
 * The activity which holds the bookmarks. Also in this activity, you can save or delete any bookmarks.
 */
public class BookmarkActivity extends BaseAdActivity implements OnClickListener, OnItemClickListener {

	private SettingsStore	settingsStore	= null;
	/**
	 * Raw list of URL strings shared with the adapter; deletes change it in place, and it is
	 * persisted only by Save.
	 */
	private List			bookmarks		= new ArrayList();
	private boolean			isManageMode	= false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsStore = new SettingsStore(getApplicationContext());
		setContentView(R.layout.bookmark);
		
		if (settingsStore != null) {
			bookmarks = settingsStore.getBookmarks();
			// finish() only schedules the close, so the rest of onCreate still runs after an empty
			// or null result.
			if (bookmarks == null || bookmarks.size() == 0) {
				Log.e("", "No bookmark urls found.");
				finish();
			}
		}

		isManageMode = getIntent().getBooleanExtra("manageMode", false);

		ListView bookmarkList = (ListView) findViewById(R.id.bookmarkList);
		BookmarkAdapter adapter = new BookmarkAdapter(bookmarkList, this);
		bookmarkList.setAdapter(adapter);

		if (isManageMode) {
			findViewById(R.id.btnSave).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);

			findViewById(R.id.saveLayout).setVisibility(View.VISIBLE);
		} else {
			bookmarkList.setOnItemClickListener(this);

			findViewById(R.id.saveLayout).setVisibility(View.GONE);
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's getItem returns the stored URL string, which is sent back with result code
		// 1 under "selectedBookmark".
		final String selectedBookMarkUrl = (String) (parent.getItemAtPosition(position));

		Intent intent = new Intent();
		intent.putExtra("selectedBookmark", selectedBookMarkUrl);
		setResult(1, intent);
		finish();

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnSave:
				// There is no break, so Save falls through to finish() and closes after writing,
				// while Cancel closes and drops any deletions.
				settingsStore.setBookmarks(bookmarks);
			case R.id.btnCancel:
				finish();
		}
	}


	public class BookmarkAdapter extends BaseAdapter implements OnClickListener {
		private ListView	listView;
		private Context		context;


		public BookmarkAdapter(ListView listView, Context context) {
			this.listView = listView;
			this.context = context;
		}


		public int getCount() {
			return bookmarks.size();
		}


		public Object getItem(int position) {
			return bookmarks.get(position);
		}


		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) (convertView);
			if (layout == null) {
				layout = (LinearLayout) View.inflate(context, R.layout.bookmark_list_row, null);
			}

			View deleteButton = layout.findViewById(R.id.deleteBtn);
			deleteButton.setOnClickListener(this);
			// The row position is stored as an Integer tag on both the delete button and, below,
			// the row; the click handler uses it to find the row and pick the index to remove.
			deleteButton.setTag(position);

			// Hiding alone is enough because the mode is fixed for the activity's lifetime, so
			// recycled rows never need the button shown again.
			if (!isManageMode) {
				deleteButton.setVisibility(View.GONE);
			}

			TextView urlText = (TextView) layout.findViewById(R.id.urlText);

			urlText.setText((CharSequence) bookmarks.get(position));
			urlText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			layout.setTag(position);
			return layout;
		}


		public void onClick(View v) {
			int id = v.getId();
			Object tag = v.getTag();

			View view = listView.findViewWithTag(tag);
			if (view == null) {
				Log.e("", "Cannot find the list row for tag: " + tag);
				return;
			}

			switch (id) {
				case R.id.deleteBtn:
					if (tag instanceof Integer) {
						// Unboxing to int makes remove delete by index rather than by value; for
						// example, tag 2 removes the third URL, and notifyDataSetChanged then
						// rebinds the rows with new position tags.
						int pos = (Integer) tag;
						try {
							bookmarks.remove(pos);
							notifyDataSetChanged();
						} catch (Exception e) {
							Logger.warn(e);
						}
					}
			}

		}
	}

}
