// Stand-in for the second ad SDK's request description (outside code no registry serves): it keeps
// what it is given.
package com.google.ads;

public class AdSenseSpec {

	public enum ExpandDirection { TOP, BOTTOM }

	public enum AdType { TEXT, IMAGE, TEXT_IMAGE }

	public final String clientId;
	public String companyName, appName, keywords, channel;
	public ExpandDirection expandDirection;
	public AdType adType;
	public boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String name) {
		companyName = name;
		return this;
	}

	public AdSenseSpec setAppName(String name) {
		appName = name;
		return this;
	}

	public AdSenseSpec setKeywords(String words) {
		keywords = words;
		return this;
	}

	public AdSenseSpec setExpandDirection(ExpandDirection direction) {
		expandDirection = direction;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean enabled) {
		adTestEnabled = enabled;
		return this;
	}

	public AdSenseSpec setChannel(String value) {
		channel = value;
		return this;
	}

	public AdSenseSpec setAdType(AdType type) {
		adType = type;
		return this;
	}
}
