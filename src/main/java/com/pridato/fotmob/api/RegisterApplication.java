/*
 * Sends a one-off registration request for a device id to a URL built by DataLocation. Only
 * failures are acted on, by logging the error message and HTTP code.
 */
package com.pridato.fotmob.api;

import android.util.Log;

import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.io.AsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;

public class RegisterApplication implements IAsyncHttpCompleted{

    public RegisterApplication() {

    }

    public void RegisterInitialSubscription(String androidId)
    {


        try {
            UrlParams params = new UrlParams(new URL(DataLocation.getRegisterInitialSubscriptionUrl(androidId)), null);

            // Passing this as listener routes the result to OnAsyncHttpCompleted. A malformed URL
            // is only printed, so no request is sent.
            AsyncHttp http = new AsyncHttp(this);
            http.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

        if (args.error!=null) {
            Log.d("FotMob", "RegisterInitialSubscription.OnCompleted error: " + args.error.getMessage());
            Log.d("FotMob", "HTTP code = " + args.HttpCode);
        }
    }
}
