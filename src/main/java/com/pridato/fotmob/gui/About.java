/*
 * Shows the about screen: it sets the layout and background image, writes a fixed version string
 * into the title, and loads the page from DataLocation.getAboutURL() into the web view.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

public class About extends LoggerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        GuiUtils.setBackgroundImage(this, R.id.root);
        TextView txt = ((TextView)findViewById(R.id.txtTitle));
        txt.setText("FotMob v4.0.100");
        
        WebView vw = (WebView)findViewById(R.id.webview);
        vw.loadUrl(DataLocation.getAboutURL());
    }
    
}
