/*
 * Lists two companion apps, each row reusing one helper layout filled with its own label and icon.
 * Tapping a row opens that app's store details page through an ACTION_VIEW intent, logs the choice
 * and closes this screen.
 */
package com.brilavex.secretbrowse.shared;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.Constants;

import com.brilavex.secretbrowse.R;

public class MoreAppsActivity extends BaseAdActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_apps);
		findViewById(R.id.close_button).setOnClickListener(this);

		View paintEasy = findViewById(R.id.brilavex_paint_easy);
		paintEasy.setOnClickListener(this);
		TextView iconHelper = (TextView) paintEasy.findViewById(R.id.helperText);
		iconHelper.setText(getString(R.string.paint_easy));
		ImageView icon = (ImageView) paintEasy.findViewById(R.id.helperIcon);
		icon.setImageResource(R.drawable.icon_paint_easy);

		View wordGame = findViewById(R.id.brilavex_word_game);
		wordGame.setOnClickListener(this);
		TextView wordHelperText = (TextView) wordGame.findViewById(R.id.helperText);
		wordHelperText.setText(getString(R.string.word_game));
		ImageView wordIcon = (ImageView) wordGame.findViewById(R.id.helperIcon);
		wordIcon.setImageResource(R.drawable.icon_word_game);
	}


	@Override
	public void onClick(View v) {
		// The store details prefix; each branch appends a package name taken from string
		// resources.
		String uri = "https://play.google.com/store/apps/details?id=";
		// The close and default branches return before logging, so only the two app rows reach
		// logViewItem, each with itemId already set.
		final String itemId;
		switch (v.getId()) {
			case R.id.close_button:
				finish();
				return;
			case R.id.brilavex_paint_easy: {
				openUrl(uri + getString(R.string.paint_easy_package));
				itemId = Constants.MORE_APPS_PAINT_EASY;
				break;
			}
			case R.id.brilavex_word_game: {
				openUrl(uri + getString(R.string.word_game_package));
				itemId = Constants.MORE_APPS_WORD_GAME;
				break;
			}
			default:
				return;
		}
		logViewItem(Constants.TYPE_USER_ACTION, itemId, itemId);
	}


	private void openUrl(String uri) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(intent);
		// Finishing after the launch means going back from the store does not return to this
		// screen.
		finish();
	}
}
