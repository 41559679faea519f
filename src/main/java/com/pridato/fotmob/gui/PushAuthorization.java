package com.pridato.fotmob.gui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;
import com.pridato.fotmob.io.Prefs;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

/**
 * Turns push on or off. Turning on lets the user pick the Google account the push registration is
 * made for; the account is kept as "accountName" in Prefs. With the extra "unregister" push is
 * turned off. Returns RESULT_OK once registration or unregistration has been asked for. Push needs
 * the Pro version; for any other package nothing is done.
 */
public class PushAuthorization extends Activity implements AdapterView.OnItemClickListener {

	private Account[] m_accounts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckSubscription.IsProVersion(this)) {
			finish();
			return;
		}
		if (getIntent().getBooleanExtra("unregister", false)) {
			// C2DMReceiver.onUnregistered tells the push server once the unregistration is done
			C2DMessaging.unregister(this);
			((FotMobApp) getApplication()).setPushEnabled(false);
			Toast.makeText(this, R.string.unregistered_push, Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
			return;
		}
		m_accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (m_accounts.length == 0) {
			Toast.makeText(this, R.string.no_accounts, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setTitle(R.string.enable_push);
		setContentView(R.layout.select_account);
		String[] names = new String[m_accounts.length];
		for (int i = 0; i < names.length; i++)
			names[i] = m_accounts[i].name;
		ListView list = (ListView) findViewById(R.id.select_account);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.account, names));
		list.setOnItemClickListener(this);
	}

	/**
	 * C2DMReceiver.onRegistrered turns push on once the registration id arrives.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Prefs.get(this).edit().putString("accountName", m_accounts[position].name).commit();
		C2DMessaging.register(this, "sender@mail.example");
		Toast.makeText(this, R.string.push_connected, Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}
}
