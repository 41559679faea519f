/*
 * Keeps one child of a FrameLayout visible and steps to neighbouring children. After inflation
 * only child mCurrentView stays shown. moveLeft advances to the next child and moveRight returns
 * to the previous one, sliding them with animations that onSizeChanged builds from the current
 * width. When the grandparent is a TabHost, the move becomes a tab change instead.
 */
package com.pridato.fotmob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

class Switcher extends FrameLayout {
	private static final int RIGHT = 3;
	private static final int LEFT = 2;
	private static final int NONE = 1;
	private static final int ANIM_DURATION = 1000;
	private View mChild;
	private int mCurrentView = 0;
	private int mWidth;

	private int mPreviousMove;
	private TranslateAnimation inLeft;
	private TranslateAnimation outLeft;
	private TranslateAnimation inRight;
	private TranslateAnimation outRight;
	private View mHistoryView;
	private static final int MAJOR_MOVE = 60;

	private View[] children;

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		// Rebuilt on each resize so every slide spans exactly one view width; for example w=480
		// makes inLeft start 480px to the right and outLeft end 480px to the left.
		mWidth = w;

		inLeft = new TranslateAnimation(mWidth, 0, 0, 0);
		outLeft = new TranslateAnimation(0, -mWidth, 0, 0);
		inRight = new TranslateAnimation(-mWidth, 0, 0, 0);
		outRight = new TranslateAnimation(0, mWidth, 0, 0);

		inLeft.setDuration(ANIM_DURATION);
		outLeft.setDuration(ANIM_DURATION);
		inRight.setDuration(ANIM_DURATION);
		outRight.setDuration(ANIM_DURATION);
	}

	@Override
	protected void onFinishInflate() {
		// Snapshot of the children taken once; mCurrentView is 0 here, so only the first child
		// remains visible.
		int count = getChildCount();
		children = new View[count];
		for (int i = 0; i < count; i++) {
			children[i] = getChildAt(i);
			if (i != this.mCurrentView) {
				children[i].setVisibility(View.GONE);
			}
		}
	}

	void moveLeft() {
		try {
			// In the tab branch mCurrentView is left unchanged and tracks the tab only if
			// setCurrentIndex is called. With 3 tabs and index 2, no move happens.
			if (getParent().getParent() instanceof TabHost) {
				TabHost MyTabHost = ((TabHost) getParent().getParent());
				if (mCurrentView < (MyTabHost.getTabWidget().getTabCount() - 1)) {
					MyTabHost.setCurrentTab(mCurrentView + 1);
					mPreviousMove = LEFT;
				}
			} else {
				if (mCurrentView < (children.length - 1)) {
					children[mCurrentView + 1].setVisibility(View.VISIBLE);
					children[mCurrentView + 1].startAnimation(inLeft);
					children[mCurrentView].startAnimation(this.outLeft);
					children[mCurrentView].setVisibility(View.GONE);
					mCurrentView++;
					mPreviousMove = LEFT;
				}
			}
		} catch (Exception e) {
		}
	}

	void moveRight() {
		try {
			if (getParent().getParent() instanceof TabHost) {
				TabHost MyTabHost = ((TabHost) getParent().getParent());
				if (mCurrentView > 0) {
					MyTabHost.setCurrentTab(mCurrentView - 1);
					mPreviousMove = RIGHT;
				}
			} else {
				if (mCurrentView > 0) {
					children[mCurrentView - 1].setVisibility(View.VISIBLE);
					children[mCurrentView - 1].startAnimation(inRight);
					children[mCurrentView].startAnimation(this.outRight);
					children[mCurrentView].setVisibility(View.GONE);
					mCurrentView--;
					mPreviousMove = RIGHT;
				}
			}
		} catch (Exception e) {

		}
	}

	public int getCurrentIndex() {
		return mCurrentView;
	}

	public void setCurrentIndex(int i) {
		mCurrentView = i;
	}
}
