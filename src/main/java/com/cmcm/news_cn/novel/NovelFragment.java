/*
 * Extends the home fragment with visibility tracking that works both for pager tabs (the
 * user-visible hint) and for show/hide transactions (the hidden flag). onResume, onPause,
 * onHiddenChanged and setUserVisibleHint each call onBecomeVisible or onBecomeHidden only when the
 * other flag agrees. onBecomeVisible tells the main activity's presenter that the novel tab is
 * shown and reports a stats event.
 */
package com.cmcm.news_cn.novel;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.news_cn.MainActivity;
import com.dordetra.sdk.modules.home.view.HomeFragment;

public class NovelFragment extends HomeFragment{



	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && !isHidden()) {
			onBecomeVisible();
		}
	}


	private void notifyMainActivity() {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			mainActivity.getPresenter().onNovelTabShown();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onBecomeHidden();
		} else {
			onBecomeVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint() && !isHidden()) {
			onBecomeHidden();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Compared before calling super, because super updates getUserVisibleHint; a repeated call
		// with the same value, or any call before resume, delivers nothing.
		boolean needDeliver = isVisibleToUser != getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed() && needDeliver) {
			if (getUserVisibleHint()) {
				onBecomeVisible();
			} else {
				onBecomeHidden();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void onBecomeVisible() {
		notifyMainActivity();
		StatsReporter.getInstance().reportTripleCode((byte) 3, (byte) 4, (byte) 0);
	}

	protected void onBecomeHidden() {

	}
}
