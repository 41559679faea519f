/*
 * Key-value store where each key names a file in the app's private storage and the value is that
 * file's whole content as UTF-8 text. Missing keys and read errors both come back as an empty
 * string, so to GetValue an empty value and an absent key look the same.
 */
package com.pridato.fotmob.io;

import android.content.Context;
import android.util.Log;

import com.pridato.util.Logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SimpleFileSystemStorage implements ISimpleStorage  {

	private Context m_context;
	
	public SimpleFileSystemStorage(Context ctx){
		m_context = ctx;
	}
	
	public Context getContext(){
		return m_context;
	}
	
	public String GetValue(String Key) {
		BufferedReader br = null;
		
		try {
			FileInputStream inputStream = m_context.openFileInput(Key);
			
			br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder sb = new StringBuilder(); 
	        char[] buf = new char[4096];
	        int len;
	        // Reads in chunks of up to 4096 characters until read returns -1 at end of file.
	        while((len = br.read(buf)) != -1){ 
	                sb.append(buf, 0, len); 
	        }
	        
	        if (sb == null)
				return "";

			return sb.toString();
		} catch (FileNotFoundException e) {
			if (Logging.Enabled)
				Log.w("ScoreDB", "File not found='" + Key + "'");
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try{
				// br is still null when the file could not be opened; the exception that follows
				// is swallowed by the empty catch.
				br.close();
				
			}
			catch(Exception ex){
				
			}
		}
		
		return "";
	}

	public void SetValue(String Key, String value) {
		BufferedWriter bw = null;
		
		try {
			// MODE_PRIVATE replaces any existing file, so SetValue overwrites rather than appends.
			FileOutputStream outputStream = m_context.openFileOutput(Key, Context.MODE_PRIVATE);			
			
			bw = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
	        bw.write(value); 
	        bw.flush(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try{
				bw.close();
			}
			catch(Exception ex){
				
			}
		}
	}

	public boolean HasKey(String Key) {
		
		// Linear scan of the app's file names, matched exactly and case-sensitively.
		String[] files = m_context.fileList();
		
		for (int i = 0; i < files.length; i++){
			if (files[i].equals(Key)){
				return true;
			}
		}
		
		return false;
	}

}
