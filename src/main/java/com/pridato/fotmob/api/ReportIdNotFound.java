/*
 * Uploads an id-error report for a device id and, on success, records in ScoreDB that the report
 * was uploaded. Failures are only logged and leave that flag unchanged.
 */
package com.pridato.fotmob.api;

import android.util.Log;

import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.io.AsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;

public class ReportIdNotFound implements IAsyncHttpCompleted {

    public ReportIdNotFound() {

    }

    public void UploadReport(String androidId)
    {


        try {
            UrlParams params = new UrlParams(new URL(DataLocation.getUploadIdErrorUrl(androidId)), null);

            AsyncHttp http = new AsyncHttp(this);
            http.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

        if (args.error!=null) {
            Log.d("FotMob", "ReportIdNotFound .OnCompleted error: " + args.error.getMessage());
        }
        else
        {
            // Any completion without an error object counts as success here, whatever the HTTP
            // code.
            ScoreDB.getDB().setHasUploadedReport(true);
        }


    }



}
