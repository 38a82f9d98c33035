/*
 * Shows five browser user-agent choices as icon-and-label rows and returns the chosen one to the
 * caller. The adapter counts rows by agentIcons and labels each row from agentNames at the same
 * index. The result carries the drawable resource id itself as the agent identifier.
 */
package com.brilavex.secretbrowse.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.browser.BrowserPrefs;

import com.brilavex.secretbrowse.R;

/**
 * this class is a selector of browser user agents list.
 */
public class SelectBrowserAgentActivity extends BaseAdActivity implements OnItemClickListener {

	/**
	 * Parallel to agentIcons: index i of each array describes the same agent. An extra icon
	 * without a name would throw in getView, and an extra name without an icon would never be
	 * shown.
	 */
	private String[]	agentNames	= { "Desktop (Chrome)", "Desktop (FireFox)", "Desktop (iMac)", "Android", "iPhone" };
	private int[]		agentIcons	= { R.drawable.desktop_chrome, R.drawable.desktop_firefox,
			R.drawable.desktop_mac, R.drawable.android, R.drawable.iphone_apple };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(new BrowserAgentAdapter());

		lv.setOnItemClickListener(this);
	}

	private class BrowserAgentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return agentIcons.length;
		}


		@Override
		public Object getItem(int position) {
			// Returns the drawable id boxed as an Integer, which onItemClick unboxes.
			return agentIcons[position];
		}


		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the code here does not use row ids.
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) (convertView);
			if (layout == null) {
				layout = (LinearLayout) View.inflate(getApplicationContext(), R.layout.image_text_horizontal_row, null);
			}

			ImageView iconImage = (ImageView) layout.findViewById(R.id.icon);
			int agentIcon = agentIcons[position];
			iconImage.setBackgroundResource(agentIcon);

			TextView nameText = (TextView) layout.findViewById(R.id.text);
			nameText.setText(agentNames[position]);

			return layout;
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// For example, tapping the third row yields agentIcons[2], the desktop_mac drawable id. It
		// is returned under BrowserPrefs.selectedBrowserKey with result code
		// INTENT_SELECT_BROWSER_AGENT.
		final int agentIcon = (Integer) parent.getItemAtPosition(position);

		Intent intent = new Intent();
		intent.putExtra(BrowserPrefs.selectedBrowserKey, agentIcon);
		setResult(Common.INTENT_SELECT_BROWSER_AGENT, intent);
		finish();
	}
}
