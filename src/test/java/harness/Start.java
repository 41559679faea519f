/*
 * Drives the app's first start under Robolectric. Host copies the shipped data and launches the
 * splash, and the test waits for the shown tab to list rows. It then prints the screen title, the
 * tab labels and those rows, and draws MainScreen's window to a PNG. The output is only printed;
 * nothing is asserted.
 */
package harness;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pridato.fotmob.widget.TabHost;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

/**
 * The app's start under Robolectric, with the stand-in server on the shipped data (stubs/data):
 * the launcher's splash hands over to MainScreen, which is printed (title, tabs, rows of the shown
 * tab) and drawn to target/start.png. README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		File data = new File("target/start-data");
		Host.startOnShippedData(data);
		MainScreen main = (MainScreen) Host.launch();
		System.out.println("Splash  opened " + main.getClass().getSimpleName());
		// Waits up to 20 seconds; the result is not checked, so a slow load still prints whatever
		// is shown by then.
		Host.idleUntil(() -> !Host.rows(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView()).isEmpty(), 20000);

		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		System.out.println("Screen  " + main.getClass().getSimpleName() + ": " + ((TextView) tab.findViewById(R.id.leagueTitle)).getText());
		TabHost tabs = main.getTabHost();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Tab views are compared by identity, and the current tab's label is wrapped in
			// brackets.
			boolean shown = tabs.getTabView(i) == tabs.getCurrentTabView();
			labels.append(shown ? " [" : " ").append(((TextView) tabs.getTabView(i).findViewById(R.id.title)).getText()).append(shown ? "]" : "");
		}
		System.out.println("Tabs   " + labels);
		System.out.println("Shown   " + tab.getClass().getSimpleName() + ":");
		for (String row : Host.rows(tab.getWindow().getDecorView()))
			System.out.println("  " + row);

		View root = main.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 480 by 800 pixels, so it
		// fills the bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn   " + png.getPath());
	}
}
