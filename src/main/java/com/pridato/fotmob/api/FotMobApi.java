/*
 * Entry point that hands subscription lookup, league table retrieval and initial registration to
 * helper objects. Each call builds a fresh helper, so no state is kept between calls.
 */
package com.pridato.fotmob.api;

import android.content.Context;

import com.pridato.com.fotmobparser.ServiceLocator;
import com.pridato.tv2api.TableRetriever;

public class FotMobApi {



    public void getSubscriptionStatus(SubscriptionRetriever.ISubscriptionCallback callback, String androidId, Context context)
    {

        // The constructor itself starts the download, and the result reaches callback when it
        // completes.
        SubscriptionRetriever s = new SubscriptionRetriever(callback, androidId, context);

    }

    public void getTable(int leagueId, TableRetriever.ITableCallback callback, String subscriptionTicket)
    {

        TableRetriever retriever = new TableRetriever(leagueId,new ServiceLocator(),callback,subscriptionTicket);

    }

    public void RegisterInitialSubscription(String androidId){
        RegisterApplication ra = new RegisterApplication();
        ra.RegisterInitialSubscription(androidId);
    }



}
