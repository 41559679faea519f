/*
 * Forwards match, team and league push subscriptions to a ScoreServiceNotificationServer, but only
 * when the application reports push as enabled. Each add or remove call stores the calling
 * activity, uses the caller's retriever or this object as the result listener, and issues one
 * register or unregister request with the app's push account. Exceptions thrown by a request are
 * logged and shown as a toast. Errors reported later through onSubscriptionsDownloaded are shown
 * against whichever activity was stored last. syncSubscriptions sends the whole current set in one
 * batch with no activity involved.
 */
package controller;

import android.app.Activity;
import android.widget.Toast;

import com.pridato.data.League;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.tv2api.push.PushSubscriptionsDownloadedEventArgs;
import com.pridato.tv2api.push.ScoreServiceNotificationServer;
import com.pridato.tv2api.push.SubscriptionController;
import com.pridato.util.Logging;

import java.util.Vector;

public class PushController implements SubscriptionController.ISubscriptionRetriever 
{
	/**
	 * Last activity passed to any add or remove call, overwritten on each call; used for toasts,
	 * including asynchronous error callbacks. It stays null if only syncSubscriptions has run.
	 */
	private Activity m_activity;
	
	public void AddMatch(String matchId, Activity act, SubscriptionController.ISubscriptionRetriever aRet)
	{		
		Logging.Info("Push enabled: " + ((FotMobApp)act.getApplication()).isPushEnabled());
		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			// Callers can pass null to have this controller receive the result and report server
			// errors itself.
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				Logging.Info("Registering push with GAE");
				server.RegisterForMatchNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), matchId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void syncSubscriptions(FotMobApp app)
	{
		if (app.isPushEnabled())
		{
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(this);
			try
			{
				Logging.Info("Syncing push with GAE");
				
				// Copies the current selections into new Vectors so the batch request gets a
				// snapshot rather than the shared collections.
				Vector<Integer> matches = new Vector<Integer>(CurrentData.MatchesToPling);
				Vector<Integer> leagues = new Vector<Integer>(CurrentData.getLeaguesToPling());
				Vector<Integer> teams = new Vector<Integer>();
				
				// Team subscriptions are sent only when the favourite-league entry is selected;
				// otherwise an empty team list goes out.
				if (CurrentData.isLeagueToPling(League.FAVORITE_LEAGUE_ID))
					teams = new Vector<Integer>(CurrentData.getAllFavoriteAndMyTeamIds());
				
				// No toast here because no activity is involved; failures are only logged, and
				// callback errors are shown only if an activity was stored earlier.
				server.BatchRegisterNotifications("android", app.getPushAccount(), matches, teams, leagues);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
			}
		}
	}
	public void RemoveMatch(String matchId, Activity act, SubscriptionController.ISubscriptionRetriever aRet)
	{		
		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				server.UnregisterMatchNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), matchId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onSubscriptionsDownloaded(
			PushSubscriptionsDownloadedEventArgs aRes) 
	{
		// A result without an error needs no handling. The null check covers callbacks that follow
		// syncSubscriptions before any activity was stored.
		if (aRes.Error != null)
		{
			Logging.Error("Error from server", aRes.Error);
			if (this.m_activity != null)
				Toast.makeText(this.m_activity, "Server error: " + this.m_activity.getString(R.string.error_push) + ": " + aRes.Error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	public void addTeam(String teamId, Activity act,
			SubscriptionController.ISubscriptionRetriever aRet) 
	{

		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				server.RegisterForTeamNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), teamId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void removeTeam(String teamId, Activity act,
			SubscriptionController.ISubscriptionRetriever aRet) 
	{

		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				server.UnregisterTeamNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), teamId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	

	public void addLeague(int leagueId, Activity act,
			SubscriptionController.ISubscriptionRetriever aRet) 
	{

		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				// Leagues are passed as int ids, while matches and teams use string ids.
				server.registerLeagueNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), leagueId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void removeLeague(int leagueId, Activity act,
			SubscriptionController.ISubscriptionRetriever aRet) 
	{

		if (((FotMobApp)act.getApplication()).isPushEnabled())
		{
			this.m_activity = act;
			if (aRet == null)
				aRet = this;
			ScoreServiceNotificationServer server = new ScoreServiceNotificationServer(aRet);
			try
			{
				server.unregisterLeagueNotifications("", ((FotMobApp)this.m_activity.getApplication()).getPushAccount(), leagueId);
			}
			catch (Exception e)
			{
				Logging.Error("Error registering notification", e);
				Toast.makeText(this.m_activity, this.m_activity.getString(R.string.error_push) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	
}
