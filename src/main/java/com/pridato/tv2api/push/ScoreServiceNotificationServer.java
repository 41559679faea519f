/*
 * Sends subscription requests for a user to a push-subscription HTTP service and reports the
 * user's current subscriptions back to an ISubscriptionRetriever. Each public call builds a
 * RegistrationRequest in the shared reg field, and Send turns it into a URL through
 * GetUrlForRequest. Send then starts a fresh AsyncHttp whose completion comes back to
 * OnAsyncHttpCompleted. That handler routes on the kind of the request in reg when it finishes:
 * register, unregister and batch kinds end silently, while list requests and
 * DownloadPushSubscriptions have their XML reply parsed into match, team and league id lists.
 */
package com.pridato.tv2api.push;

import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;
import com.pridato.tv2api.push.RegistrationEvent.NotificationEventType;
import com.pridato.util.Logging;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ScoreServiceNotificationServer implements INotificationServer,
		IAsyncHttpCompleted {
	/**
	 * One reg field is shared by every request this instance sends; each request gets a new task.
	 */
	AsyncHttp task = new AsyncHttp();
	/**
	 * Placeholders are filled in order: the notification URL as devregid, then the user id, the
	 * platform and the next counter value.
	 */
	String registration_url = "https://push-subscriptions.example/register?devregid=%s&uniqueID=%s&devtype=%s&silly=%s";
	/**
	 * Pipe-separated list written into the type attribute of the single-item team, league and
	 * match registration XML.
	 */
	String NotificationTypes = "matchStarted|matchFinished|goal";
	/**
	 * Receives the result of every list request and download, including cancelled and failed ones.
	 */
	SubscriptionController.ISubscriptionRetriever _callback;
	/**
	 * Starts at 0, so the first URL built by this instance carries silly=1.
	 */
	private int _silly;

	private RegistrationRequest reg;

	public ScoreServiceNotificationServer(SubscriptionController.ISubscriptionRetriever callback) {
		this._callback = callback;
	}

	@Override
	public void RegisterUserAndNotificationUri(String platform, String userId,
			String notificationUrl) throws Exception {
		// The request is stored in reg before sending, so its completion sees RegisterUser and
		// returns without calling the callback.
		this.reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		reg.NotificationUrl = notificationUrl;
		reg.NotificationEvent = NotificationEventType.RegisterUser;
		Send(reg);
	}

	@Override
	public void DownloadPushSubscriptions(String platform, String userId) {
		String url = "https://push-subscriptions.example/sub?user=%s&getSubs=true&silly=%s";
		Logging.Info("Getting subscriptions from: " + url);
		System.out.println("Tester loggingen");
		try {
			// For user "abc" with the counter at 4, this gives
			// ...sub?user=abc&getSubs=true&silly=5.
			URL uri = new URL(String.format(url, userId, GetSilly()));
			UrlParams param = new UrlParams(uri, null);
			// Clearing reg makes OnAsyncHttpCompleted skip its early return and parse the reply.
			reg = null;
			task = new AsyncHttp();
			task.SetCallback(this);
			task.execute(param);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {
		Logging.Trace("Async completed: " + args);
		PushSubscriptionsDownloadedEventArgs pargs = new PushSubscriptionsDownloadedEventArgs();
		// Completion is routed by reg, the request built most recently. Register, unregister and
		// batch kinds return here without calling the callback; only list requests, or a download
		// (which clears reg), reach the parsing below.
		if (reg != null) {
			// Registration requests report nothing back to the callback
			switch (reg.NotificationEvent) {
			case RegisterUser:
			case RegisterMatch:
			case RegisterTeam:
			case RegisterLeague:
			case UnregisterLeague:
			case UnregisterMatch:
			case UnregisterTeam:
			case BatchRegister:
				return;
			}
		}

		// A cancelled task still reports back, with no id lists and no error set.
		if (task != null && task.isCancelled()) {
			Logging.Trace("Task is cancelled");
			_callback.onSubscriptionsDownloaded(pargs);
		} else {
			try {
				pargs.Error = args.error;
				if (pargs.Error == null) {
					Logging.Info("Got data: " + args.data);
					Logging.Trace("Parsing subscriptions...");
					// ParsePushSubscriptions records its own failures in pargs.Error, so the
					// callback below is still reached.
					ParsePushSubscriptions(args.data, pargs);
				}
				_callback.onSubscriptionsDownloaded(pargs);
			} catch (Exception e) {
				// An exception thrown by the callback call above also lands here, and the callback
				// is then invoked again with that exception.
				Logging.Error("Got error!", e);
				pargs.Error = e;
				_callback.onSubscriptionsDownloaded(pargs);
			}
		}
	}

	/**
	 * Collects the id attribute of every match, team and league element at any depth, in document
	 * order. For example, <subs><match id='7'/><team id='3'/></subs> gives Matches [7], Teams [3]
	 * and Leagues empty.
	 */
	private void ParsePushSubscriptions(String data,
			PushSubscriptionsDownloadedEventArgs args) {
		try {
			Vector<Integer> matches = new Vector<Integer>();
			Vector<Integer> leagues = new Vector<Integer>();
			Vector<Integer> teams = new Vector<Integer>();
			Logging.Info("Parsing : " + data);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// Rejects DOCTYPE declarations; if the parser does not support this feature, it
				// falls back to not expanding entity references.
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (Exception e) {
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = null;
			builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = builder.parse(is);
			NodeList nl = doc.getElementsByTagName("match");
			for (int i = 0; i < nl.getLength(); i++) {
				Element item = (Element) nl.item(i);

				// getAttribute returns an empty string for a missing id, and parseInt then throws,
				// sending control to the outer catch.
				int id = Integer.parseInt(item.getAttribute("id"));
				String type = item.getAttribute("type");
				matches.add(new Integer(id));
			}
			nl = doc.getElementsByTagName("team");
			for (int i = 0; i < nl.getLength(); i++) {
				Element item = (Element) nl.item(i);

				int id = Integer.parseInt(item.getAttribute("id"));
				String type = item.getAttribute("type");
				teams.add(new Integer(id));

			}

			nl = doc.getElementsByTagName("league");
			for (int i = 0; i < nl.getLength(); i++) {
				Element item = (Element) nl.item(i);

				int id = Integer.parseInt(item.getAttribute("id"));
				String type = item.getAttribute("type");
				leagues.add(new Integer(id));

			}
			// The lists are assigned only after all three loops succeed, so any parse error leaves
			// args.Matches, Leagues and Teams untouched.
			args.Matches = matches;
			args.Leagues = leagues;
			args.Teams = teams;
		} catch (Exception e) {
			args.Error = e;
		}
	}

	private boolean CheckPrereq(String userId) {
		return true;
	}

	@Override
	public void GetTeamNotificationList(String platform, String userId)
			throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		// GetTeamList is not in the early-return switch, so its reply is parsed and delivered to
		// the callback.
		reg.NotificationEvent = NotificationEventType.GetTeamList;
		Send(reg);
	}

	@Override
	public void GetMatchNotificationList(String platform, String userId)
			throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		// Uses the same URL as GetTeamList, so the reply holds matches, teams and leagues alike.
		reg.NotificationEvent = NotificationEventType.GetMatchList;
		Send(reg);
	}

	@Override
	public void RegisterForTeamNotifications(String platform, String userId,
			String teamId) throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		// EventId goes into the URL-encoded XML passed as the data parameter.
		reg.EventId = teamId;
		reg.NotificationEvent = NotificationEventType.RegisterTeam;
		Send(reg);
	}

	@Override
	public void RegisterForMatchNotifications(String platform, String userId,
			String matchId) throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		reg.EventId = matchId;
		reg.NotificationEvent = NotificationEventType.RegisterMatch;
		Send(reg);
	}

	@Override
	public void UnregisterTeamNotifications(String platform, String userId,
			String teamId) throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		reg.EventId = teamId;
		reg.NotificationEvent = NotificationEventType.UnregisterTeam;
		Send(reg);
	}

	@Override
	public void UnregisterMatchNotifications(String platform, String userId,
			String matchId) throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		reg.EventId = matchId;
		reg.NotificationEvent = NotificationEventType.UnregisterMatch;
		Send(reg);
	}

	@Override
	public void UnregisterAll(String platform, String userId) throws Exception {
		// Three empty vectors produce
		// <register><matches></matches><leagues></leagues><teams></teams></register>.
		BatchRegisterNotifications(platform, userId, new Vector<Integer>(),
				new Vector<Integer>(), new Vector<Integer>());

	}

	@Override
	public void BatchRegisterNotifications(String platform, String userId,
			Vector<Integer> matches, Vector<Integer> teams,
			Vector<Integer> leagues) throws Exception {
		reg = new RegistrationRequest();
		reg.Platform = platform;
		reg.UserId = userId;
		reg.NotificationEvent = NotificationEventType.BatchRegister;
		// The vectors are kept by reference and are read only when Send builds the XML; a null
		// vector fails there and surfaces as the wrapped exception from Send.
		reg.Matches = matches;
		reg.Teams = teams;
		reg.Leagues = leagues;
		Send(reg);
	}

	/**
	 * Any failure, including a URL that cannot be built, is rethrown as a plain Exception that
	 * carries only the original message.
	 */
	private void Send(RegistrationRequest reg) throws Exception {
		try {
			UrlParams param = null;
			URL url = GetUrlForRequest(reg);
			Logging.Info("Registering : " + url.toString());
			// Batch requests pass the unencoded XML to UrlParams along with the URL; every other
			// kind carries its data in the query string alone.
			if (reg.NotificationEvent == NotificationEventType.BatchRegister) {
				param = new UrlParams(url, GetBatchUpdateXml(reg), null);
			} else {
				param = new UrlParams(url, null);
			}
			task = new AsyncHttp();
			task.SetCallback(this);
			task.execute(param);
		} catch (Exception ex) {
			throw new Exception("Send registration request failed: "
					+ ex.getMessage());
		}
	}

	/**
	 * A kind not handled in the switch leaves url null, so the log call in Send fails and Send
	 * rethrows.
	 */
	private URL GetUrlForRequest(RegistrationRequest reg)
			throws MalformedURLException {
		URL url = null;
		String xml = "";
		switch (reg.NotificationEvent) {
		case RegisterUser:
			url = new URL(String.format(registration_url,
					reg.NotificationUrl, reg.UserId, reg.Platform, GetSilly()));
			break;
		case RegisterMatch:
			// Single registrations use keep_previous=true and pass the XML already URL-encoded by
			// the helper.
			xml = GetMatchRegistrationXml(reg.EventId);
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&keep_previous=true&data=%s&silly=%s",
							reg.UserId, xml, GetSilly()));
			break;
		case BatchRegister:
			xml = GetBatchUpdateXml(reg);
			// The batch URL names only the user and takes no counter value.
			url = new URL(String.format(
					"https://push-subscriptions.example/sub?user=%s", reg.UserId));
			break;
		case RegisterTeam:
			xml = GetTeamRegistrationXml(reg.EventId);
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&keep_previous=true&data=%s&silly=%s",
							reg.UserId, xml, GetSilly()));
			break;
		case RegisterLeague:
			xml = GetLeagueRegistrationXml(reg.EventId);
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&keep_previous=true&data=%s&silly=%s",
							reg.UserId, xml, GetSilly()));
			break;

		case UnregisterLeague:
			// Unregister requests send the bare id as a query parameter instead of XML, with
			// delete=true.
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&delete=true&leagueId=%s&silly=%s",
							reg.UserId, reg.EventId, GetSilly()));
			break;
		case UnregisterMatch:
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&delete=true&matchId=%s&silly=%s",
							reg.UserId, reg.EventId, GetSilly()));
			break;
		case UnregisterTeam:
			url = new URL(
					String.format(
							"https://push-subscriptions.example/sub?user=%s&delete=true&teamId=%s&silly=%s",
							reg.UserId, reg.EventId, GetSilly()));
			break;
		case GetTeamList:
		// Both list kinds build the same URL, so the two cannot be told apart on the wire.
		case GetMatchList:
			url = new URL(String.format(
					"https://push-subscriptions.example/sub?user=%s&getSubs=true&silly=%s",
					reg.UserId, GetSilly()));
			break;
		}
		return url;
	}

	// Increasing counter appended to request URLs
	private String GetSilly() {
		// Each URL that includes the counter uses up one value, so values rise per instance across
		// all request kinds.
		_silly++;
		return _silly + "";
	}

	private String GetTeamRegistrationXml(String teamID) {
		// The id is inserted between single quotes as given, and the whole document is then
		// form-encoded (for example, < becomes %3C and | becomes %7C) with the platform default
		// charset.
		String xml = "<register><teams><team id='" + teamID + "' type='"
				+ NotificationTypes + "'/></teams></register>";
		xml = URLEncoder.encode(xml);
		return xml;
	}

	/**
	 * Builds the list elements without a type attribute and orders the sections as matches,
	 * leagues, then teams.
	 */
	private String GetBatchUpdateXml(RegistrationRequest reg) {
		String matches = "";
		String teams = "";
		String leagues = "";
		for (Integer matchId : reg.Matches) {
			matches += "<match id='" + matchId + "'/>";
		}
		for (Integer teamId : reg.Teams) {
			teams += "<team id='" + teamId + "'/>";
		}
		for (Integer leagueId : reg.Leagues) {
			leagues += "<league id='" + leagueId + "'/>";
		}
		String xml = "<register><matches>" + matches + "</matches><leagues>"
				+ leagues + "</leagues><teams>" + teams + "</teams></register>";
		Logging.Info("Batch XML, no encoding=" + xml);

		return xml;
	}

	private String GetLeagueRegistrationXml(String leagueId) {
		String xml = "<register><leagues><league id='" + leagueId + "' type='"
				+ NotificationTypes + "'/></leagues></register>";
		xml = URLEncoder.encode(xml);
		return xml;
	}

	private String GetMatchRegistrationXml(String matchId) {
		String xml = "<register><matches><match id='" + matchId + "' type='"
				+ NotificationTypes + "'/></matches></register>";
		xml = URLEncoder.encode(xml);
		return xml;
	}

	public void unregisterLeagueNotifications(String platform,
			String pushAccount, int leagueId) throws Exception {
		// The platform argument is not copied into reg, and the URL for this request uses only the
		// user and the league id.
		reg = new RegistrationRequest();
		reg.UserId = pushAccount;
		// The int league id is turned into a string because EventId is a string, as it is for the
		// team and match calls.
		reg.EventId = leagueId + "";
		reg.NotificationEvent = NotificationEventType.UnregisterLeague;
		Send(reg);
	}

	public void registerLeagueNotifications(String platform,
			String pushAccount, int leagueId) throws Exception {
		reg = new RegistrationRequest();
		reg.UserId = pushAccount;
		reg.EventId = leagueId + "";
		reg.NotificationEvent = NotificationEventType.RegisterLeague;
		Send(reg);
	}

}
