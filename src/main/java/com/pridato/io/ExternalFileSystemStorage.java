package com.pridato.io;

import android.os.Environment;
import android.util.Log;

import com.pridato.util.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Key/value store on external storage: each key is a file, holding UTF-8 text, in the folder named
 * by the root.
 */
public class ExternalFileSystemStorage {

	private File m_dir;

	public ExternalFileSystemStorage(String root) {
		m_dir = new File(Environment.getExternalStorageDirectory() + "/" + root);
		m_dir.mkdirs();
	}

	public String getFilePath(String Key) {
		return new File(m_dir, Key).getAbsolutePath();
	}

	/**
	 * Returns "" for a missing file or a read error.
	 */
	public String GetValue(String Key) {
		try {
			Reader r = new InputStreamReader(new FileInputStream(new File(m_dir, Key)), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len;
			while ((len = r.read(buf)) != -1)
				sb.append(buf, 0, len);
			r.close();
			return sb.toString();
		} catch (Exception e) {
			if (Logging.Enabled)
				Log.w("FotMob", "Cannot read '" + Key + "'", e);
		}
		return "";
	}

	/**
	 * Replaces the value. A failure to write is only logged.
	 */
	public void SetValue(String Key, String value) {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(m_dir, Key)), "UTF-8");
			w.write(value);
			w.close();
		} catch (Exception e) {
			if (Logging.Enabled)
				Log.w("FotMob", "Cannot write '" + Key + "'", e);
		}
	}
}
