/*
 * Shows the videoclip layout and, each time the screen becomes visible, hands the static Url to a
 * new VideoclipController.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;

import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import controller.VideoclipController;

public class VideoclipBrowser extends BaseMenuActivity {

	/**
	 * Read in onStart, so it must be set before this activity starts.
	 */
	public static String Url = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoclips);
		GuiUtils.setBackgroundImage(this, R.id.root);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        VideoclipController videoclipController = new VideoclipController();
        // A new controller is created on every onStart, so returning to the screen initialises the
        // clip list again.
        videoclipController.Init(this, Url);
    }
}
