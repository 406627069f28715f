/*
 * Hosts the feedback form. It inflates activity_feedback, hides the action bar in favour of the
 * layout's own back button and title, and finds the FeedbackLayout view. State save and restore,
 * activity results and destruction are forwarded to that view, which is also handed this activity.
 */
package com.cmcm.stimulate.feedback;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

public class FeedBackActivity extends BaseTitleActivity {

	private FeedbackLayout mFragFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, hence before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
		// Using the View overload lets BaseTitleActivity look up its title and back views in this
		// layout.
		setContentView(layout);
		handleIntent();
		initView(savedInstanceState);
		initTitle(layout);
	}

	private void handleIntent() {

	}

	private void initTitle(ViewGroup layout) {
		ActionBar localActionBar = getActionBar();
		if (localActionBar != null)
			localActionBar.hide();
		layout.findViewById(R.id.action_bar_back_btn).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.action_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FeedBackActivity.this.finish();
			}
		});
		((TextView) layout.findViewById(R.id.action_bar_title)).setText(R.string.feedback_title);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mFragFeedback != null) {
			mFragFeedback.onSaveInstanceState(outState);
		}
	}

	private void initView(Bundle savedInstanceState) {
		mFragFeedback = findViewById(R.id.feedback);
		if (mFragFeedback != null) {
			// On first launch savedInstanceState is null, and that null is passed on as is.
			mFragFeedback.onRestoreInstanceState(savedInstanceState);
			mFragFeedback.setActivity(this);
		}
	}

	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Closes the soft keyboard only when the input method is active and a focused view with a
		// window token exists; otherwise does nothing.
		if (imm.isActive()) {
			View view = this.getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes the layout supplied the feedback view; unlike onSaveInstanceState, neither this
		// nor onDestroy checks mFragFeedback for null.
		mFragFeedback.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragFeedback.onDestroy();
	}
}
