/*
 * Builds the notification settings screen and saves the user's choices as ScoreDB records: volume,
 * push opt-in, timezone, vibrate type, two alert sounds and polling interval. onCreate loads each
 * stored value into its widget. It then attaches a listener that writes the widget's new value
 * back under the same record key. The sound pickers and the push authorization screen are started
 * for a result, and onActivityResult stores what they return and refreshes the labels and the
 * polling rows. Timezones come from an XML resource parsed by getZones, formatted by addItem and
 * sorted by MyComparator on offset, then kept in timezoneSortedList so spinner positions map back
 * to zone ids.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.pridato.fotmob.io.MatchNotifier;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationSettings extends BaseMenuActivity implements OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnKeyListener, OnFocusChangeListener {
	/**
	 * Tag for the log messages written while parsing the timezone XML.
	 */
	private static final String TAG = "ZoneList";

	/**
	 * Keys of the per-timezone maps built by addItem: id is the zone id from the XML, name its
	 * display text, gmt the formatted offset label and offset the raw millisecond offset used for
	 * sorting.
	 */
	private static final String KEY_ID = "id";

	private static final String KEY_DISPLAYNAME = "name";

	private static final String KEY_GMT = "gmt";

	private static final String KEY_OFFSET = "offset";

	/**
	 * Element name that getZones treats as a timezone entry; other child elements are skipped.
	 */
	private static final String XMLTAG_TIMEZONE = "timezone";

    /**
     * Milliseconds in an hour; addItem divides the absolute offset by it for the hour part of the
     * label.
     */
    private static final int HOURS_1 = 60 * 60 * 1000;
	private static final int HOURS_HALF = 30 * 60 * 1000;
	private static final int HOURS_24 = 24 * HOURS_1;

	@Override
	public void initializeActivity() {
		super.initializeActivity();
		this.setTitle(getString(R.string.settings));
	}

	@Override
	protected String getNameOfScreen() {
		return "Notifikasjonsinnstillinger";
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys adjust the notification stream while this screen is
		// shown.
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

		setContentView(R.layout.notification_settings);
		setTitle(getResources().getString(R.string.notifications)); // This is an activity title so we use the resource here
		
		SeekBar seekBar = (SeekBar)findViewById(R.id.volume);
		try {
			// Any error while reading or applying the stored volume is swallowed so the rest of
			// the screen still builds; the key listener lets the D-pad step the bar (see onKey).
			seekBar.setProgress(ScoreDB.getDB().ReadVolume());	
			seekBar.setOnKeyListener(this);
			seekBar.requestFocus();
		} catch (Exception e) {}
		
		// Don't show the Push row if C2DM is not available or this is not the Pro version
		CheckBox chkPush = (CheckBox)findViewById(R.id.chkPush);
		// resolveService returns null when no installed service handles the intent, which is how
		// availability is detected here.
		boolean showPush = getPackageManager().resolveService(new Intent("com.google.android.c2dm.intent.REGISTER"), 0)!=null;
		if (showPush && !CheckSubscription.IsProVersion(this))
			showPush  = false;
		if (!showPush) { // Hide Push and Image
			findViewById(R.id.chkPush).setVisibility(View.GONE);
			findViewById(R.id.imgPush).setVisibility(View.GONE);
		}
		// Set the "checked" element correctly
		chkPush.setChecked(((FotMobApp) getApplication()).isPushEnabled());
		// Register a callback for the Push Checkbox
		chkPush.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both branches open PushAuthorization with request code 98; unchecking adds the
				// unregister extra set to true. onActivityResult then reruns updatePushVisibility,
				// which reads the application's push flag rather than this checkbox.
				if (chkPush.isChecked()) {
					// Start the activity that initializes the registeration
					Intent pi = new Intent(NotificationSettings.this,PushAuthorization.class);
					startActivityForResult(pi, 98);
				}else {
					Logging.Info("Starting PushAuthorization activity");
					Intent pi = new Intent(NotificationSettings.this,PushAuthorization.class);
					pi.putExtra("unregister", true);
					startActivityForResult(pi, 98);
				}
			}
		});

		// Register test notification button
		Button button = (Button)findViewById(R.id.btnTestNotification);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MatchNotifier mn = new MatchNotifier(NotificationSettings.this);
				mn.sendTestNotification();
			}
		});
		
		// The spinner with id chkVibrate holds the vibrate options; it is filled after the
		// timezone block.
		Spinner spinner = (Spinner)findViewById(R.id.chkVibrate);
        
		// The timezone controls are hidden when the app does not use time zones (set by
		// SplashScreen from the service locator).
		if (!((FotMobApp)getApplication()).getUseTimezone()) {
			findViewById(R.id.ddlTimezone).setVisibility(View.GONE);
			findViewById(R.id.lblTz).setVisibility(View.GONE);
			findViewById(R.id.imgTz).setVisibility(View.GONE);
			findViewById(R.id.ddlTimezone).setVisibility(View.GONE);
		}else{
			// Timezone setting
			Spinner timeZone = (Spinner)findViewById(R.id.ddlTimezone);
	    	timeZone.setPrompt(getString(R.string.timezone_caption));
	
	    	// Position 0 is the literal Auto entry and the zones follow in timezoneSortedList
	    	// order, so a zone's spinner position is always its list index plus one; the selection
	    	// listener relies on that.
	    	ArrayList<CharSequence>myList=new ArrayList<CharSequence>();
	    	myList.add("Auto");
	
	    	MyComparator comparator = new MyComparator (KEY_OFFSET);
			// Sorted ascending by raw offset, so a zone at GMT-3:30 comes before one at GMT+0:00;
			// the list is kept in the field because the selection listener indexes into it later.
			timezoneSortedList = getZones();
			Collections.sort(timezoneSortedList, comparator);
			
			try {
				String storedTZ = ScoreDB.getDB().ReadStringRecord("TIMEZONE_SET_BY_USER");
				
				int selected = 0; // default to Auto
				
				// If no zone id equals the stored record, selected stays 0 and Auto is shown.
				for (int i = 0; i < timezoneSortedList.size(); i++) {
					HashMap item = timezoneSortedList.get(i);
					String id = item.get("id").toString();
					if (id.equals(storedTZ)) {
						selected = i + 1; // First item is 'Auto' so we need to offset by one
					}
					myList.add(item.get(KEY_DISPLAYNAME) + " (" + item.get(KEY_GMT) + ")");	
				}
				
		        ArrayAdapter<CharSequence> timeZoneitems = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, myList);
		        timeZoneitems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        timeZone.setAdapter(timeZoneitems);
		        timeZone.setSelection(selected);
			} catch (Exception e) {
			    
			}
	        
			// Each pick is written to TIMEZONE_SET_BY_USER, and updateUserTimezone is called on
			// the application after every write.
			timeZone.setOnItemSelectedListener(new OnItemSelectedListener() {
	
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						// User selected the "Auto" option, so we store an empty string for that
						ScoreDB.getDB().StoreStringRecord("TIMEZONE_SET_BY_USER", "");	
					} else {
						// All other options are found in the sorted list - so we find the correct timezone id and store it.
						HashMap tz = timezoneSortedList.get(position - 1);
						ScoreDB.getDB().StoreStringRecord("TIMEZONE_SET_BY_USER", tz.get(KEY_ID).toString());
					}
					// Timezone updated, make sure that gets updated in global reference too
					((FotMobApp)getApplication()).updateUserTimezone();
				}
	
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
    	// Entries come from the vibrate_array resource; the stored VibrateType is the decimal
    	// string of the chosen position, so a stored 2 reselects the third entry.
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.vibrate_array, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter);

		String type = ScoreDB.getDB().ReadStringRecord("VibrateType");
		// An empty record leaves the spinner on its default first entry.
		if (type.length() > 0)
		{
			spinner.setSelection(Integer.parseInt(type));		
		}

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (Logging.Enabled) {
					Log.d(Logging.TAG, "VibrateType=" + position);
				}

				// Stored as a string, the same format the read above parses back with parseInt.
				ScoreDB.getDB().StoreStringRecord("VibrateType",  position + "");
			}

			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(Logging.TAG, "VibrateType=Nothing");
			}
		});
		
		// Fills both sound description labels from the stored records before the pickers are
		// wired.
		updateChosenRingtone();
		
		TwoLineListItem item = (TwoLineListItem) findViewById(R.id.changeSound);
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the system ringtone picker for notification sounds, preselecting the
				// stored URI; the result returns under request code 101 and is saved as
				// RINGTONE_CHOSEN.
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Score alert");
				
				String ringtone = ScoreDB.getDB().ReadStringRecord("RINGTONE_CHOSEN");
				if (ringtone != null && ringtone.length() > 0) {
					Uri u = Uri.parse(ringtone);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, u);
				} else {
					// The cast selects the Parcelable overload of putExtra so the null argument is
					// unambiguous.
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
				}
				
				startActivityForResult(intent, 101);
			}
		});

		item = (TwoLineListItem) findViewById(R.id.changeEndSound);
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same flow for the end alert, with request code 102 and the
				// RINGTONE_START_END_CHOSEN record.
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Score end alert");
				
				String ringtone = ScoreDB.getDB().ReadStringRecord("RINGTONE_START_END_CHOSEN");
				if (ringtone != null && ringtone.length() > 0) {
					Uri u = Uri.parse(ringtone);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, u);
				} else {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
				}
				
				startActivityForResult(intent, 102);
			}
		});
		
		// Polling Interval checkbox
		switch(ScoreDB.getDB().readPollingInterval()) {
		// Stored values 60, 180, 300 and 600 check chk1, chk3, chk5 and chk10; any other value
		// leaves every button unchecked.
		case 60:
			((RadioButton)findViewById(R.id.chk1)).setChecked(true);
			break;
		case 300:
			((RadioButton)findViewById(R.id.chk5)).setChecked(true);
			break;
		case 600:
			((RadioButton)findViewById(R.id.chk10)).setChecked(true);
			break;
		case 180:
			((RadioButton)findViewById(R.id.chk3)).setChecked(true);
			break;
		}
		RadioGroup radlist = (RadioGroup) findViewById(R.id.pollInterval); 
		// Writes back the same four values, the reverse of the mapping above; any other checked id
		// stores nothing.
		radlist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	switch (checkedId) {
				case R.id.chk1:
					ScoreDB.getDB().setPollingInterval(60);
					break;
				case R.id.chk3:
					ScoreDB.getDB().setPollingInterval(180);
					break;
				case R.id.chk5:
					ScoreDB.getDB().setPollingInterval(300);
					break;
				case R.id.chk10:
					ScoreDB.getDB().setPollingInterval(600);
					break;
				}
		    }
		});		
		
		// Volume is saved only when a touch drag ends, not on each progress step, and a preview
		// sound is played at the new level.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Store the volume and play the chosen sound at that level
				ScoreDB.getDB().StoreVolume(seekBar.getProgress());
				
				// With no stored ringtone the preview falls back to the bundled ding sound.
				String ringtone = ScoreDB.getDB().ReadStringRecord("RINGTONE_CHOSEN");
				MediaPlayer mp = null;				
				if (ringtone != null && ringtone.length() > 0) {
					Uri uri = Uri.parse(ringtone);
					mp = MediaPlayer.create(getBaseContext(), uri);
				} else {
					mp = MediaPlayer.create(getBaseContext(), R.raw.ding);
				}
				Log.i("FotMob","Volume=" + seekBar.getProgress());
				// Divides progress by 100 for MediaPlayer.setVolume, whose gain runs from 0.0 to
				// 1.0; progress 40 gives 0.4 on both channels.
				float musicVol = (float) (seekBar.getProgress() / 100.0);
				// MediaPlayer.create returns null when the source cannot be prepared, so the
				// preview is then skipped; otherwise the player releases itself once playback
				// completes.
				if (mp != null) {
					mp.setOnCompletionListener(new OnCompletionListener() {
						
						public void onCompletion(MediaPlayer mp) {
							try {
								mp.release();
							} catch (Exception e) {
								Log.e("FotMob","Error releasing MP",e);
							}						
						}
					});
					mp.setVolume(musicVol, musicVol);
					mp.start();
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		// Runs once at start so the polling rows match the current push flag.
		updatePushVisibility();
	}
	
	/**
	 * Hides the polling interval label, radio group and divider while push is enabled and shows
	 * them otherwise.
	 */
	private void updatePushVisibility()
	{
		CheckBox chkPush = (CheckBox)findViewById(R.id.chkPush);
		boolean isPushEnabled = ((FotMobApp) getApplication()).isPushEnabled();
		if (isPushEnabled) {
			findViewById(R.id.lblPollInterval).setVisibility(View.GONE);
			findViewById(R.id.pollInterval).setVisibility(View.GONE);
			findViewById(R.id.splitterPollInterval).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lblPollInterval).setVisibility(View.VISIBLE);
			findViewById(R.id.pollInterval).setVisibility(View.VISIBLE);
			findViewById(R.id.splitterPollInterval).setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * For each of the two records, the SILENTRING marker shows the silent string, a URI that
	 * RingtoneManager resolves shows its title, and an unresolved one shows Default. Any exception
	 * in either part, such as a null record making equals throw, goes to the one catch, which sets
	 * only the first label.
	 */
	private void updateChosenRingtone() {
		String ringtone = ScoreDB.getDB().ReadStringRecord("RINGTONE_CHOSEN");
		String ringtoneEnd = ScoreDB.getDB().ReadStringRecord("RINGTONE_START_END_CHOSEN");
		try {
			if (ringtone.equals("SILENTRING")) {
				TextView txtSettings = (TextView)findViewById(R.id.settings_desc);
				txtSettings.setText(getString(R.string.silent));
			} else {
				Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
				if (r != null) {
					String descName = r.getTitle(this);
					TextView txtSettings = (TextView)findViewById(R.id.settings_desc);
					txtSettings.setText(descName);
				} else {
					((TextView)findViewById(R.id.settings_desc)).setText("Default");
				}
			}
			if (ringtoneEnd.equals("SILENTRING")) {
				TextView txtSettings = (TextView)findViewById(R.id.settings_end_desc);
				txtSettings.setText(getString(R.string.silent));
			} else {
				Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtoneEnd));
				if (r != null) {
					String descName = r.getTitle(this);
					TextView txtSettings = (TextView)findViewById(R.id.settings_end_desc);
					txtSettings.setText(descName);
				} else {
					((TextView)findViewById(R.id.settings_end_desc)).setText("Default");
				}
			}
		} catch (Exception e) {
			((TextView)findViewById(R.id.settings_desc)).setText("Default");
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		
		// 98 and 1001 only refresh the polling rows; 101 and 102 are the two sound pickers, and a
		// null result intent returns with nothing stored.
		switch (requestCode) {
			case 98:
			case 1001:
				updatePushVisibility();
				return;
	
			case 101:
			case 102:
				Logging.Info("I=" + i);
				
				if (i != null ) {
					Uri urlChosen = (Uri)i.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					Logging.Info("urlchosen=" + urlChosen);
					// A null picked URI is stored as the SILENTRING marker, which
					// updateChosenRingtone turns into the silent label.
					if (urlChosen == null) {
						// No sound picked, store the silent marker
						if (requestCode == 101) {
							ScoreDB.getDB().StoreStringRecord("RINGTONE_CHOSEN", "SILENTRING");
						} else {
							ScoreDB.getDB().StoreStringRecord("RINGTONE_START_END_CHOSEN", "SILENTRING");
						}
						updateChosenRingtone();
						return;
					}
					if (requestCode == 101) {
						ScoreDB.getDB().StoreStringRecord("RINGTONE_CHOSEN", urlChosen.toString());
					} else {
						ScoreDB.getDB().StoreStringRecord("RINGTONE_START_END_CHOSEN", urlChosen.toString());
					}
					updateChosenRingtone();
				} else {
					return;
				}
				break;
		}
		
		// Reached only after a picker stored a sound, or for a request code not listed in the
		// switch.
		Log.i("fotMob","We got a response!");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0:

		}		
	}

	private List<HashMap> timezoneSortedList;
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	// Reads the timezone list from res/xml/timezones.xml
	private List<HashMap> getZones() {
		// Returns zones in XML order; on a parse or read error it returns whatever entries were
		// collected before the failure.
		List<HashMap> myData = new ArrayList<HashMap>();
		// Every offset is taken at this one instant, so the daylight saving in force now is part
		// of every label and of the sort order.
		long date = Calendar.getInstance().getTimeInMillis();
		try {
			XmlResourceParser xrp = this.getResources().getXml(R.xml.timezones);
			// Skips to the first start tag, the root element, then steps past it so the outer loop
			// walks the root's children until the root's end tag.
			while (xrp.next() != XmlResourceParser.START_TAG)
				continue;
			xrp.next();
			while (xrp.getEventType() != XmlResourceParser.END_TAG) {
				// Advances to the next child start tag; reaching the end of the document returns
				// the list gathered so far.
				while (xrp.getEventType() != XmlResourceParser.START_TAG) {
					if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
						return myData;
					}
					xrp.next();
				}
				if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
					// The first attribute is taken as the zone id whatever its name; nextText
					// reads the element text and leaves the parser on its end tag, so the
					// following loop does not move for timezone entries.
					String id = xrp.getAttributeValue(0);
					String displayName = xrp.nextText();
					addItem(myData, id, displayName, date);
				}
				// For other elements this moves forward to the next end tag, and the next call
				// after it steps past that tag.
				while (xrp.getEventType() != XmlResourceParser.END_TAG) {
					xrp.next();
				}
				xrp.next();
			}
			xrp.close();
		} catch (XmlPullParserException xppe) {
			Log.e(TAG, "Ill-formatted timezones.xml file");
		} catch (java.io.IOException ioe) {
			Log.e(TAG, "Unable to read timezones.xml file");
		}
		return myData;
	}
	
    protected void addItem(List<HashMap> myData, String id, String displayName,
            long date) {

        // Holds String values for id, name and gmt, and an autoboxed Integer for offset.
        HashMap map = new HashMap();
        map.put(KEY_ID, id);
        map.put(KEY_DISPLAYNAME, displayName);
        TimeZone tz = TimeZone.getTimeZone(id);
        // TimeZone.getTimeZone returns GMT for an unknown id, so such an entry gets offset 0 and
        // the label GMT+0:00.
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);

        // Format the offset as GMT+h:mm
        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        // Example: offset -12600000 gives p 12600000, hours 12600000 / 3600000 = 3, minutes
        // 12600000 / 60000 = 210, and 210 % 60 = 30, so the label is GMT-3:30; the sign comes from
        // offset and the digits from its absolute value.
        name.append(p / (HOURS_1));
        name.append(':');

        int min = p / 60000;
        min %= 60;

        // Pads single-digit minutes, so a zero remainder prints as 00 while 45 prints as 45.
        if (min < 10) {
            name.append('0');
        }
        name.append(min);

        map.put(KEY_GMT, name.toString());

        // Stored as an Integer so MyComparator compares offsets numerically.
        map.put(KEY_OFFSET, offset);

        myData.add(map);
    }
	
	/**
	 * Registered only on the volume seek bar; each D-pad left or right key-down moves progress by
	 * 10 and consumes the event, while key-up events and other keys are passed on. setProgress
	 * keeps the value within the bar's range.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (!(v instanceof SeekBar)) return false;

		if( event.getAction() == KeyEvent.ACTION_UP ) {
			return false;
		}
		((SeekBar)v).setOnFocusChangeListener(this);

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			((SeekBar)v).setProgress(((SeekBar)v).getProgress() + 10);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			((SeekBar)v).setProgress(((SeekBar)v).getProgress() - 10);
			return true;
		default:
			return false;
		}
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if (!(v instanceof SeekBar)) return;

		switch(v.getId()) {
		case R.id.volume:
			break;
		}	
	}
	/**
	 * Orders the timezone maps by the value under mSortingKey in its natural order; entries whose
	 * value is missing or not Comparable sort after all others, and two such entries compare as
	 * equal.
	 */
	private static class MyComparator implements Comparator<HashMap> {
	
		private String mSortingKey;
	
		public MyComparator (String sortingKey) {
			mSortingKey = sortingKey;
		}
	
		public void setSortingKey(String sortingKey) {
			mSortingKey = sortingKey;
		}
	
		@SuppressWarnings("unchecked")
		public int compare(HashMap map1, HashMap map2) {
	
			Object value1 = map1.get(mSortingKey);
			Object value2 = map2.get(mSortingKey);
	
	        if (!isComparable(value1)) {
	            return isComparable(value2) ? 1 : 0;
	        } else if (!isComparable(value2)) {
	            return -1;
	        }
	        // The raw cast expects both values to be of mutually comparable types; with the offset
	        // key both are Integer, giving ascending offset order.
	        return ((Comparable)value1).compareTo(value2);
		}
	
		private boolean isComparable(Object value) {
			return (value != null) && (value instanceof Comparable);
		}
	
	}
}
