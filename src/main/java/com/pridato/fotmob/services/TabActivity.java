package com.pridato.fotmob.services;

import android.app.ActivityGroup;

import com.pridato.fotmob.widget.TabHost;
import com.pridato.tv2api.R;

/**
 * Activity that hosts its tabs' activities, as the platform TabActivity does, with the app's own
 * TabHost. Unless a subclass sets its own content (with a TabHost of id android.R.id.tabhost), the
 * content is R.layout.tab_content.
 */
public class TabActivity extends ActivityGroup {

	private TabHost mTabHost;

	public TabHost getTabHost() {
		if (mTabHost == null)
			setContentView(R.layout.tab_content);
		return mTabHost;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
	}
}
