package com.pridato.fotmob.widget;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pridato.tv2api.R;

import java.util.Vector;

/**
 * Tab frame in the manner of the platform TabHost, for tabs whose content is an activity: a tab
 * strip (android.R.id.tabs) with the indicators of R.layout.tab_indicator and a content frame
 * (android.R.id.tabcontent) showing the current tab's activity. The strip can be moved below the
 * content.
 */
public class TabHost extends FrameLayout {

	private TabWidget mTabWidget;
	private FrameLayout mTabContent;
	private LocalActivityManager mLocalActivityManager;
	private final Vector<TabSpec> mTabSpecs = new Vector<TabSpec>();
	private int mCurrentTab = -1;
	private View mCurrentView;
	private OnTabChangeListener mOnTabChangeListener;

	public TabHost(Context context) {
		super(context);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before tabs are added; the tabs' activities run in activityGroup.
	 */
	public void setup(LocalActivityManager activityGroup) {
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		mLocalActivityManager = activityGroup;
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(tag);
	}

	/**
	 * The first tab added becomes the current one.
	 */
	public void addTab(TabSpec tabSpec) {
		View indicator = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, null);
		((TextView) indicator.findViewById(R.id.title)).setText(tabSpec.mLabel);
		((ImageView) indicator.findViewById(R.id.icon)).setImageDrawable(tabSpec.mIcon);
		mTabWidget.addView(indicator);
		// Replaces the click handling TabWidget gives its children, which only the platform
		// TabHost can serve
		final int index = mTabSpecs.size();
		indicator.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		mTabSpecs.add(tabSpec);
		if (mCurrentTab == -1)
			setCurrentTab(0);
	}

	public TabWidget getTabWidget() {
		return mTabWidget;
	}

	public int getTabCount() {
		return mTabSpecs.size();
	}

	public View getTabView(int index) {
		return mTabWidget.getChildTabViewAt(index);
	}

	public View getCurrentTabView() {
		return getTabView(mCurrentTab);
	}

	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	/**
	 * Starts the tab's activity under the tab's tag (or brings back the one already running) and
	 * shows its window. An index out of range or the current tab changes nothing.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= mTabSpecs.size() || index == mCurrentTab)
			return;
		mCurrentTab = index;
		TabSpec spec = mTabSpecs.get(index);
		mTabWidget.setCurrentTab(index);
		Window window = mLocalActivityManager.startActivity(spec.mTag, spec.mIntent);
		View view = window != null ? window.getDecorView() : null;
		if (view != mCurrentView) {
			mTabContent.removeAllViews();
			if (view != null)
				mTabContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurrentView = view;
		}
		if (mOnTabChangeListener != null)
			mOnTabChangeListener.onTabChanged(spec.mTag);
	}

	/**
	 * Puts the tab strip after the content in their common parent, so the tabs show below it.
	 */
	public void moveTabsToBottom() {
		ViewGroup parent = (ViewGroup) mTabWidget.getParent();
		parent.removeView(mTabWidget);
		parent.addView(mTabWidget);
	}

	public interface OnTabChangeListener {
		void onTabChanged(String tabId);
	}

	/**
	 * A tab: its tag, indicator (label and icon) and the activity it shows.
	 */
	public class TabSpec {
		private final String mTag;
		private CharSequence mLabel;
		private Drawable mIcon;
		private Intent mIntent;

		private TabSpec(String tag) {
			mTag = tag;
		}

		public TabSpec setIndicator(CharSequence label, Drawable icon) {
			mLabel = label;
			mIcon = icon;
			return this;
		}

		public TabSpec setContent(Intent intent) {
			mIntent = intent;
			return this;
		}
	}
}
