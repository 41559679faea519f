/*
 * Downloads a device's subscription file and reports its state to a callback. The constructor
 * starts the request at once, so creating the object is the only call needed. OnAsyncHttpCompleted
 * builds a SubscriptionStatus from the error, a 404 or the XML body, and hands it to the callback.
 * The XML is walked with a pull parser up to the closing subscription tag. It reads the expiry and
 * first-registration dates and an extension ticket, whose presence as an installed package is
 * checked through the stored context.
 */
package com.pridato.fotmob.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.io.AsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.FactoryConfigurationError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionRetriever implements IAsyncHttpCompleted{

    /**
     * Receiver of the status built in OnAsyncHttpCompleted.
     */
    private ISubscriptionCallback callback;
    /**
     * Its PackageManager is used to check whether a ticket package is installed.
     */
    private Context context;

    public SubscriptionRetriever(ISubscriptionCallback callback, String androidId, Context context) {
        this.callback = callback;
        this.context = context;

        try {
            // A malformed URL is only printed, so no request starts and the callback is never
            // reached.
            UrlParams params = new UrlParams(new URL(DataLocation.getSubscriptionFileUrl(androidId)), null);

            AsyncHttp http = new AsyncHttp(this);
            http.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

        // On error the callback gets the error and the defaults: no subscription file, null expiry.
        SubscriptionStatus st = new SubscriptionRetriever.SubscriptionStatus();
        st.error = args.error;
        if (args.error!=null) {
            callback.OnGotSubscriptionStatus(st);
            return;
        }

        // A 404 means there is no file for this id, so the defaults are reported. Any other code
        // without an error goes to the parser.
        if (args.HttpCode==404)
        {
            st.hasSubscriptionFile=false;
            callback.OnGotSubscriptionStatus(st);
        }
        else
        {
            GetSubscriptionStatus(args.data, st);
            callback.OnGotSubscriptionStatus(st);
        }
    }

    /**
     * Fills st in place, so on an IO or pull-parser error, or a missing or non-numeric date
     * attribute, fields already set are kept.
     */
    private void GetSubscriptionStatus(String subscriptionFileString, SubscriptionStatus st) {



        Log.d("FotMob", "Parsing: " + subscriptionFileString);

        XmlPullParser parser = Xml.newPullParser();
        try {
            // The body is turned into UTF-8 bytes, and a null encoding in setInput leaves the
            // parser to detect the encoding itself.
            ByteArrayInputStream bais = new ByteArrayInputStream(subscriptionFileString.getBytes("UTF-8"));
            parser.setInput(bais, null);
            int eventType = parser.getEventType();
            String name = null;

            int fmonth = -1;
            int fday = -1;
            int fyear = -1;

            int expiry_year = -1;
            int expiry_day = -1;
            int expiry_month = -1;


            Calendar cal = Calendar.getInstance();

            // nextTag skips whitespace to the next start or end tag and throws
            // XmlPullParserException on other text. That is caught below and leaves st partly
            // filled.
            eventType = parser.nextTag();

            boolean done = false;
            // The loop stops at the closing subscription tag, so elements after it are never read.
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("expiry")) {
                            // A missing attribute gives null, which Integer.parseInt rejects with
                            // NumberFormatException, ending the parse.
                            expiry_year = Integer.parseInt(parser.getAttributeValue(null, "year"));
                            // The file's months are 1-based and Calendar months are 0-based, so
                            // month="3" becomes 2, which is March.
                            expiry_month = Integer.parseInt(parser.getAttributeValue(null, "month")) - 1;
                            expiry_day = Integer.parseInt(parser.getAttributeValue(null, "day"));
                            // Set only after all three attributes parse, so a bad expiry date
                            // leaves it false.
                            st.hasSubscriptionFile = true;

                            cal = Calendar.getInstance();
                            // Hour and minute are zeroed, but seconds and milliseconds keep the
                            // values from getInstance.
                            cal.set(expiry_year, expiry_month, expiry_day, 0, 0);
                            st.expiry = cal.getTime();
                        } else if (name.equalsIgnoreCase("first_registered")) {
                            fyear = Integer.parseInt(parser.getAttributeValue(null, "year"));
                            fmonth = Integer.parseInt(parser.getAttributeValue(null, "month")) - 1;
                            fday = Integer.parseInt(parser.getAttributeValue(null, "day"));

                            cal = Calendar.getInstance();
                            cal.set(fyear, fmonth, fday, 0, 0);
                            st.first_registered = cal.getTime();


                        } else if (name.equalsIgnoreCase("extension")) {

                            String ticket_name = parser.getAttributeValue(null, "ticket");
                            st.ticketName = ticket_name;
                            // True when no package with the ticket name is installed on this
                            // device.
                            st.ticket_missing = !IsTicketInstalled(ticket_name);

                        }


                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("subscription")) {
                            done = true;
                        }
                        break;
                }
                // No nextTag call is made after the closing tag, so trailing content cannot raise
                // an error.
                if(!done)
                eventType = parser.nextTag();
            }

        } catch (FactoryConfigurationError e) {
            Log.d("FotMob", "Error Parsing Table!", e);

            // Rethrown, so it escapes OnAsyncHttpCompleted before the callback runs. The other
            // caught exceptions fall through, and the callback still gets the partial status.
            throw e;
        } catch (IOException e) {
            Log.d("FotMob", "Error Parsing Table!", e);
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private boolean IsTicketInstalled(String ticket_name) {
        boolean ticket_found = true;
        try {
            // Absence is signalled by NameNotFoundException, which turns the result to false.
            ApplicationInfo ai =  context.getPackageManager().getApplicationInfo(ticket_name, 0);
            if (ai == null)
                ticket_found = false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("FotMob", "Package not found: " + ticket_name);
            ticket_found = false;
        }
        return ticket_found;
    }

    /**
     * If the ticket package is installed, sets st.expiry to the first day of the extension month
     * when that is later, or when expiry is null. If the package is absent, it marks
     * ticket_missing instead.
     */
    private void VerifyAndApplyExtension(String ticket_name, int extension_year, int extension_month, SubscriptionStatus st) {
        if (ticket_name != null)
        {
            //See if we can find a package with the given name, the if we do apply the extension
            try
            {
                ApplicationInfo ai =  context.getPackageManager().getApplicationInfo(ticket_name, 0);
                if (ai != null) {
                    // apply the expiry extension
                    Date extended_expiry  = new Date(extension_year, extension_month, 1, 0, 0);

                    if (st.expiry == null)
                    {
                        Log.e("FotMob", "Expiry was null!?");
                        st.expiry = extended_expiry;
                    }
                    else
                        if (extended_expiry.after(st.expiry))
                            st.expiry = extended_expiry;

                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("FotMob", "Package not found: " + ticket_name);
                st.ticket_missing = true;
            }
        }
    }

    /**
     * Mutable result whose defaults mean no file, no ticket problem and no error. As a non-static
     * inner class it needs an enclosing SubscriptionRetriever.
     */
    public class SubscriptionStatus
    {
        public SubscriptionStatus() {
        }
        public boolean hasSubscriptionFile = false;
        /**
         * Null until an expiry element parses.
         */
        public Date expiry;
        public boolean ticket_missing = false;
        /**
         * Replaced by the ticket attribute of an extension element, which is null if that
         * attribute is absent.
         */
        public String ticketName = "";
        public Exception error = null;
        /**
         * Null until a first_registered element parses.
         */
        public Date first_registered = null;
    }

    /**
     * Implemented by callers of FotMobApi.getSubscriptionStatus to get the result.
     */
    public interface ISubscriptionCallback
    {
        public void OnGotSubscriptionStatus(SubscriptionStatus status);
    }
}
