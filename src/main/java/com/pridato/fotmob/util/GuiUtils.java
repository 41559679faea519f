/*
 * Static helpers that the app's screens share. They cover menus, list and header styling, league
 * and team flag lookup, team-name highlighting, league table position colours, conversion of CET
 * times to local time, and ad banners. Most lookups are plain switches that map numeric league or
 * team IDs, or three-letter codes, to drawable resources. getSortId, isWorldCupLeague and
 * getFlagFromLeagueID group league IDs the same way. Several helpers cast the activity's
 * Application to FotMobApp and ask its service locator for feature switches or header gradients,
 * so they need an Activity hosted by that application. Team highlighting reads the my-team and
 * favourite status from CurrentData, and viewFixtures reads a stored flag from ScoreDB.
 */
package com.pridato.fotmob.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.pridato.data.IServiceLocator;
import com.pridato.data.Team;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.Fixtures;
import com.pridato.fotmob.gui.FixturesByDate;
import com.pridato.fotmob.gui.MyTeam;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class GuiUtils
{
	/**
	 * Menu item IDs that are passed to Menu.add and matched by the screens' menu handlers. Across
	 * this class, each value from 2 to 29 is used exactly once, so any new ID must avoid all of
	 * them.
	 */
	public static final int MyTeam = 2;
	public static final int Main = 3;
	public static final int Table = 4;
	public static final int Live = 5;
	public static final int Fixtures = 6;

	/**
	 * Menu4 to Menu13 skip 15 to 18 because those values belong to the mnui constants below.
	 */
	public static final int Menu4 = 7;
	public static final int Menu5 = 8;
	public static final int Menu6 = 9;
	public static final int Menu7 = 10;
	public static final int Menu8 = 11;
	public static final int Menu9 = 12;
	public static final int Menu10 = 13;
	public static final int Menu11 = 14;
	public static final int Menu12 = 19;
	public static final int Menu13 = 20;
	public static final int ToggleHomeStar = 21;
	public static final int ToggleAwayStar = 22;

	public static final int mnuiShowFixtureByDate = 15;
	public static final int mnuiShowFixtureByRound = 16;
	public static final int mnuiAddLeagueToPling = 17;
	public static final int mnuiRemoveLeagueToPling = 18;
	public static final int mnuiToggleFav = 23;
	public static final int mnuiRemoveNotifications = 24;
	public static final int mnuiExit = 25;
	public static final int mnuiTopscorer = 27;
	public static final int mnuiFilterLeagues = 26;
	public static final int mnuiMinimize = 28;
	public static final int mnuiLog = 29;

	/**
	 * Target pixel size for menu icons. resizeImage stretches every icon to exactly this width and
	 * height. The fields are not final, so a caller can change the size before menus are built.
	 */
	public static int menu_icon_x = 32;
	public static int menu_icon_y = 32;

	/**
	 * Default ad channel passed on by the two-argument EnableAds.
	 */
	public static String CHANNEL_ID = "3571824258";

	public static void setFotMobSelector(ListView lv)
	{
		// Alpha 120 of 255 makes the tint partly transparent, so the row content stays readable
		// beneath it.
		PaintDrawable sd = new PaintDrawable(Color.argb(120, 106, 133, 172));

		// The selector is drawn over the row content rather than behind it, which is why the tint
		// needs to be translucent.
		lv.setDrawSelectorOnTop(true);
		lv.setSelector(sd);
	}

	public static void viewFixtures(Context ctx)
	{
		Intent i = null;
		// Only the exact stored string "true" opens the by-date screen. Any other value opens the
		// round-based Fixtures screen.
		String showByDate = ScoreDB.getDB().ReadStringRecord("DB_SHOW_FIXTURE_BY_DATE");
		if (showByDate.equals("true"))
		{
			i = new Intent(ctx, FixturesByDate.class);
		}
		else
		{
			i = new Intent(ctx, Fixtures.class);
		}
		ctx.startActivity(i);
	}

	public static void setBackgroundImage(Activity activity, int id)
	{
		activity.findViewById(id);
	}

	/**
	 * Reads the league currently selected in CurrentData. IDs 36 to 44 are the same group that
	 * getSortId ranks 42 and that getFlagFromLeagueID maps to the cl drawable, so keep all three
	 * in step.
	 */
	public static boolean chosenLeagueIsChampionsLeague()
	{
		switch (CurrentData.current_league.LeagueID)
		{
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
				return true;
		}
		return false;
	}

	/**
	 * requestWindowFeature must run before the activity calls setContentView, otherwise the
	 * framework throws. Call this early in onCreate.
	 */
	public static void setFullscreen(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	/**
	 * The same ordering rule applies: call this before setContentView.
	 */
	public static void setNoTitle(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
	/**
	 * Adds the My Team item only when the service locator enables it and the menu shows no visible
	 * items yet. The item is still added when My Team's own screen builds the menu, but it is
	 * hidden there. The callingType argument is only tested with instanceof, so any object can be
	 * passed.
	 */
	public static void populateStandardMenu(Menu menu, Activity ctx, Object callingType)
	{

		// Qwerty mode makes the menu respond to alphabetic shortcuts such as the 'y' set below.
		menu.setQwertyMode(true);
		
		if (((FotMobApp)ctx.getApplication()).getServiceLocator().showMyTeam() && !menu.hasVisibleItems())
		{

			MenuItem mi = menu.add(0, MyTeam, 0, ctx.getString(R.string.my_team));
			mi.setAlphabeticShortcut('y');
			// The fav48 icon is scaled to menu_icon_x by menu_icon_y, which is 32 by 32 unless a
			// caller changes those fields.
			mi.setIcon(resizeImage(ctx, R.drawable.fav48, menu_icon_x, menu_icon_y));

			// Hide the item when the menu belongs to the My Team screen itself
			if (callingType instanceof MyTeam)
				mi.setVisible(false);

			Logging.Info("My team ID=" + CurrentData.getMyTeamId());

		}

	}

	/**
	 * Every extra item uses group 0 and order 0, so items appear in the order they are added. The
	 * item is returned so callers can change its visibility or title afterwards.
	 */
	public static MenuItem addExtraMenuItem(Menu menu, Context ctx, int MenuItemID, String MenuItemName, char shortcut, int resImageID)
	{
		MenuItem mi = menu.add(0, MenuItemID, 0, MenuItemName);
		mi.setAlphabeticShortcut(shortcut);
		mi.setIcon(GuiUtils.resizeImage(ctx, resImageID, menu_icon_x, menu_icon_y));
		return mi;
	}

	/**
	 * Leagues without a known flag fall back to the ball48 drawable.
	 */
	public static Drawable getFlagFromLeagueID(Context context, int LeagueID)
	{
		return getFlagFromLeagueID(context, LeagueID, R.drawable.ball48);
	}

	public static int getSortId(int LeagueID)
	{
		return getSortId(LeagueID, false);
	}

	/**
	 * Returns a rank for ordering league lists, smaller first. For example, 390 is caught by
	 * isWorldCupLeague and returns 1 before the switch, 78 returns 20, and an unlisted ID returns
	 * 999. Some leagues share a rank: Sweden (33) and France (66, 67) both return 60, so their
	 * relative order depends on the caller's sort.
	 */
	public static int getSortId(int LeagueID, boolean hasFavoriteTeam)
	{
		if (isWorldCupLeague(LeagueID))
			return 1;
		switch (LeagueID)
		{
		// Norway
		case 1:
		case 28:
			return 218;
			// England
		case 2:
		case 35:
		case 109:
		case 467:
			return 5;
			// Germany
		case 29:
		case 78:
		case 110:
		case 111:
			return 20;
		case 30:
			// Denmark
			return 220;
			// Spain
		case 32:
			return 30;
			// Sweden
		case 33:
			return 60;

			// Champions League
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			return 42;
		case 59:
			// Italy
			return 35;
		case 60:
			// Scotland
			return 38;
			// USA
		case 61:
		case 62:
		case 63:
		case 64:
			return 50;
			// Netherlands
		case 65:
			return 90;
			// France
		case 66:
		case 67:
			return 60;
			// Mexico
		case 68:
			return 70;
			// Portugal
		case 69:
			return 300;
			// Austria
		case 70:
			return 110;
			// Poland
		case 71:
			return 310;
			// Brazil
		case 72:
			return 180;
			// Russia
		case 73:
			return 380;
			// World Cup
		case 385:
			return 1;

		// Mexico
		case 465:
		case 466:
			return 70;
		// The default label sits before case 502, but Java matches case labels regardless of
		// position, so 502 still returns 900.
		default:
			return 999;
			// Turkey
		case 502:
			return 900;
		}

	}

	/**
	 * Maps national-team IDs to flag drawables. The IDs fall in two contiguous ranges, 580 to 611
	 * and 3637 to 3674. Any other ID returns null, and getTeamHighlight relies on that null to
	 * switch to star icons. Each call loads a fresh Drawable, so callers may set bounds on it
	 * without affecting other users.
	 */
	public static Drawable getFlagFromTeamId(int teamID, Context context)
	{
		Drawable flag = null;
		switch (teamID)
		{
			case 611:
				flag = context.getResources().getDrawable(R.drawable.chile);
				break;// CHILE
			case 610:
				flag = context.getResources().getDrawable(R.drawable.spain);
				break;// SPAIN
			case 609:
				flag = context.getResources().getDrawable(R.drawable.honduras);
				break;// HONDURAS
			case 608:
				flag = context.getResources().getDrawable(R.drawable.switzerland);
				break;// SWITZERLAND
			case 607:
				flag = context.getResources().getDrawable(R.drawable.brazil);
				break; // BRAZIL
			case 606:
				flag = context.getResources().getDrawable(R.drawable.cote);
				break; // COTE DIVOIRE
			case 605:
				flag = context.getResources().getDrawable(R.drawable.northkorea);
				break; // NORTH KOREA
			case 604:
				flag = context.getResources().getDrawable(R.drawable.portugal);
				break; // PORTUGAL
			case 603:
				flag = context.getResources().getDrawable(R.drawable.paraguay);
				break; // PARAGUAY
			case 602:
				flag = context.getResources().getDrawable(R.drawable.italy);
				break; // Italy
			case 601:
				flag = context.getResources().getDrawable(R.drawable.slovakia);
				break; // SLOVAKIA
			case 600:
				flag = context.getResources().getDrawable(R.drawable.newzealand);
				break; // New ZEALAND
			case 599:
				flag = context.getResources().getDrawable(R.drawable.denmark);
				break; // Denmark
			case 598:
				flag = context.getResources().getDrawable(R.drawable.cameroon);
				break; // Cameroon
			case 597:
				flag = context.getResources().getDrawable(R.drawable.japan);
				break; // Japan
			case 596:
				flag = context.getResources().getDrawable(R.drawable.netherlands);
				break; // Netherlands
			case 595:
				flag = context.getResources().getDrawable(R.drawable.serbia);
				break; // Serbia
			case 594:
				flag = context.getResources().getDrawable(R.drawable.australia);
				break; // Australia
			case 593:
				flag = context.getResources().getDrawable(R.drawable.germany);
				break; // GERMANY
			case 592:
				flag = context.getResources().getDrawable(R.drawable.ghana);
				break; // Ghana
			case 591:
				flag = context.getResources().getDrawable(R.drawable.us);
				break; // US

			case 590:
				flag = context.getResources().getDrawable(R.drawable.england);
				break; // England
			case 589:
				flag = context.getResources().getDrawable(R.drawable.slovenia);
				break; // Slovenia
			case 588:
				flag = context.getResources().getDrawable(R.drawable.algeria);
				break; // Algeria
			case 587:
				flag = context.getResources().getDrawable(R.drawable.argentina);
				break; // Argentina
			case 586:
				flag = context.getResources().getDrawable(R.drawable.greece);
				break; // Greece
			case 585:
				flag = context.getResources().getDrawable(R.drawable.southkorea);
				break; // SOUTH KOREA
			case 584:
				flag = context.getResources().getDrawable(R.drawable.nigeria);
				break; // Nigeria
			case 583:
				flag = context.getResources().getDrawable(R.drawable.france);
				break; // France
			case 582:
				flag = context.getResources().getDrawable(R.drawable.mexico);
				break; // Mexico
			case 581:
				flag = context.getResources().getDrawable(R.drawable.uruguay);
				break; // uruguay
			case 580:
				flag = context.getResources().getDrawable(R.drawable.southafrica);
				break; // SOUTHAFRICA

			case 3637:
				flag = context.getResources().getDrawable(R.drawable.kazakhstan);
				break;// Kazakhstan
			case 3638:
				flag = context.getResources().getDrawable(R.drawable.turkey);
				break;// Turkey
			case 3639:
				flag = context.getResources().getDrawable(R.drawable.belgium);
				break;// belgium
			case 3640:
				flag = context.getResources().getDrawable(R.drawable.austria);
				break;// Austria
			case 3641:
				flag = context.getResources().getDrawable(R.drawable.azerbaijan);
				break;// Azerbaijan
			case 3642:
				flag = context.getResources().getDrawable(R.drawable.armenia);
				break;// Armenia
			case 3643:
				flag = context.getResources().getDrawable(R.drawable.ireland);
				break;// Ireland
			case 3644:
				flag = context.getResources().getDrawable(R.drawable.andorra);
				break;// Andorra
			case 3645:
				flag = context.getResources().getDrawable(R.drawable.russia);
				break;// Russia
			case 3646:
				flag = context.getResources().getDrawable(R.drawable.estonia);
				break;// Estonia
			case 3647:
				flag = context.getResources().getDrawable(R.drawable.estonia);
				break;// Estonia
			case 3648:
				flag = context.getResources().getDrawable(R.drawable.faroes);
				break;// Faroes
			case 3649:
				flag = context.getResources().getDrawable(R.drawable.northern_ireland);
				break;// Northern Ireland
			case 3650:
				flag = context.getResources().getDrawable(R.drawable.romania);
				break;// Romania
			case 3651:
				flag = context.getResources().getDrawable(R.drawable.albania);
				break;// Albania
			case 3652:
				flag = context.getResources().getDrawable(R.drawable.luxembourg);
				break;// Luxembourg
			case 3653:
				flag = context.getResources().getDrawable(R.drawable.bosnia);
				break;// Bosnia
			case 3654:
				flag = context.getResources().getDrawable(R.drawable.belarus);
				break;// Belarus
			case 3655:
				flag = context.getResources().getDrawable(R.drawable.montenegro);
				break;// Montenegro
			case 3656:
				flag = context.getResources().getDrawable(R.drawable.finland);
				break;// Finland
			case 3657:
				flag = context.getResources().getDrawable(R.drawable.sweden);
				break;// Sweden
			case 3658:
				flag = context.getResources().getDrawable(R.drawable.hungary);
				break;// Hungary
			case 3659:
				flag = context.getResources().getDrawable(R.drawable.sanmarino);
				break;// Sanmarino
			case 3660:
				flag = context.getResources().getDrawable(R.drawable.israel);
				break;// Israel
			case 3661:
				flag = context.getResources().getDrawable(R.drawable.malta);
				break;// Malta
			case 3662:
				flag = context.getResources().getDrawable(R.drawable.latvia);
				break;// Latvia
			case 3663:
				flag = context.getResources().getDrawable(R.drawable.croatia);
				break;// Croatia
			case 3664:
				flag = context.getResources().getDrawable(R.drawable.georgia);
				break;// Georgia
			case 3665:
				flag = context.getResources().getDrawable(R.drawable.serbia);
				break;// Serbia
			case 3666:
				flag = context.getResources().getDrawable(R.drawable.wales);
				break;// Wales
			case 3667:
				flag = context.getResources().getDrawable(R.drawable.bulgaria);
				break;// bulgaria
			case 3668:
				flag = context.getResources().getDrawable(R.drawable.iceland);
				break;// Iceland
			case 3669:
				flag = context.getResources().getDrawable(R.drawable.norway);
				break;// Norway
			case 3670:
				flag = context.getResources().getDrawable(R.drawable.cyprus);
				break;// Cyprus
			case 3671:
				flag = context.getResources().getDrawable(R.drawable.lithuania);
				break;// Lithuania
			case 3672:
				flag = context.getResources().getDrawable(R.drawable.scotland);
				break;// Scotland
			case 3673:
				flag = context.getResources().getDrawable(R.drawable.liechtenshein);
				break;// Liechtenshein
			case 3674:
				flag = context.getResources().getDrawable(R.drawable.czech);
				break;// Czech
		}
		return flag;
	}

	/**
	 * World Cup IDs are tested before the switch, so 385 to 396 all get wc2010. -99 gets the star
	 * icon. Unknown IDs load DefaultResID, so the result is never null as long as that resource
	 * exists. Keep the league groupings here matched with getSortId when adding a league.
	 */
	public static Drawable getFlagFromLeagueID(Context context, int LeagueID, int DefaultResID)
	{
		Drawable flag = null;

		// World Cup
		if (isWorldCupLeague(LeagueID))
		{
			flag = context.getResources().getDrawable(R.drawable.wc2010);
		}
		else
		{
			switch (LeagueID)
			{
				case -99:
					flag = context.getResources().getDrawable(R.drawable.star48);
					break;
				case 385:
					flag = context.getResources().getDrawable(R.drawable.wc2010);
					break;
				// Norway
				case 1:
				case 28:
					flag = context.getResources().getDrawable(R.drawable.norway);
					break;
				// England
				case 2:
				case 35:
				case 109:
				case 467:
					flag = context.getResources().getDrawable(R.drawable.england);
					break;
				// Germany
				case 29:
				case 78:
				case 110:
				case 111:
					flag = context.getResources().getDrawable(R.drawable.germany);
					break;
				// Denmark
				case 30:
					flag = context.getResources().getDrawable(R.drawable.denmark);
					break;
				// Spain
				case 32:
					flag = context.getResources().getDrawable(R.drawable.spain);
					break;
				// Sweden
				case 33:
					flag = context.getResources().getDrawable(R.drawable.sweden);
					break;
				// Champions League
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
					flag = context.getResources().getDrawable(R.drawable.cl);
					break;
				// Italy
				case 59:
					flag = context.getResources().getDrawable(R.drawable.italy);
					break;
				// Scotland
				case 60:
					flag = context.getResources().getDrawable(R.drawable.scotland);
					break;
				// USA
				case 61:
				case 62:
				case 63:
				case 64:
					flag = context.getResources().getDrawable(R.drawable.us);
					break;
				// Netherlands
				case 65:
					flag = context.getResources().getDrawable(R.drawable.netherlands);
					break;
				// France
				case 66:
				case 67:
					flag = context.getResources().getDrawable(R.drawable.france);
					break;
				// Mexico
				case 68:
					flag = context.getResources().getDrawable(R.drawable.mexico);
					break;
				// Portugal
				case 69:
					flag = context.getResources().getDrawable(R.drawable.portugal);
					break;
				// Austria
				case 70:
					flag = context.getResources().getDrawable(R.drawable.austria);
					break;
				// Poland
				case 71:
					flag = context.getResources().getDrawable(R.drawable.poland);
					break;
				// Brazil
				case 72:
					flag = context.getResources().getDrawable(R.drawable.brazil);
					break;
				// Russia
				case 73:
					flag = context.getResources().getDrawable(R.drawable.russia);
					break;

				case 502:
					flag = context.getResources().getDrawable(R.drawable.turkey);
					break;
				// Use Mexico logo
				case 465:
				case 466:
					flag = context.getResources().getDrawable(R.drawable.mexico);
					break;
				default:
					flag = context.getResources().getDrawable(DefaultResID);
					break;
			}
		}
		return flag;
	}

	/**
	 * Covers the contiguous range 385 to 396. For example, 396 gives true and 397 gives false.
	 */
	public static boolean isWorldCupLeague(int LeagueID)
	{
		return LeagueID == 385 || (LeagueID >= 386 && LeagueID <= 396);

	}

	/**
	 * Decodes the resource at full size, then scales each axis separately by w/width and h/height,
	 * so the aspect ratio is not kept. A 48x48 source scaled to 32x32 uses about 0.667 on both
	 * axes, while a 64x32 source uses 0.5 across and 1.0 down. The last createBitmap argument
	 * turns on filtering for smoother scaling.
	 */
	public static Drawable resizeImage(Context ctx, int resId, int w, int h)
	{
		Bitmap bitmapOrg = BitmapFactory.decodeResource(ctx.getResources(), resId);

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

		// make a Drawable from Bitmap to allow to set the BitMap
		// to the ImageView, ImageButton or what ever
		return new BitmapDrawable(resizedBitmap);
	}

	/**
	 * mContext must be an Activity because getTeamHighlight casts it to reach the application.
	 */
	public static void setTeamHighlightStyle(Context mContext, Team t, TextView tv)
	{
		tv.setText(getTeamHighlight(mContext, t));
	}

	/**
	 * Set styling on team name. Highlights team if it's favorite or myteam.
	 * 
	 * @param mContext
	 *            used to retrieve the drawable
	 * @param t
	 *            the team to show
	 * @return SpannableStringBuilder with the formatted text in it.
	 */
	public static SpannableStringBuilder getTeamHighlight(Context mContext, Team t)
	{
		return getTeamHighlight(mContext, t.getID(), t.getName());
	}

	/**
	 * Bolds the whole name for my team or a favourite team, and otherwise returns plain text. It
	 * never adds an icon and never consults the service locator.
	 */
	public static SpannableStringBuilder getTeamHighlightStyleNoFlag(Context mContext, int teamID, String TeamName)
	{
		SpannableStringBuilder matchSB = new SpannableStringBuilder();

		matchSB.append(TeamName);

		int p2 = matchSB.length();
		if (CurrentData.isMyTeam(teamID))
		{
			matchSB.setSpan(new StyleSpan(Typeface.BOLD), 0, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (CurrentData.isFavTeam(teamID))
		{
			matchSB.setSpan(new StyleSpan(Typeface.BOLD), 0, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return matchSB;
	}

	public static SpannableStringBuilder getTeamHighlight(Context mContext, int teamID, String TeamName)
	{
		return getTeamHighlight(mContext,  teamID, TeamName, false);
	}

	/**
	 * Set styling on team name. Highlights team if it's favorite or myteam.
	 * 
	 * @param mContext
	 *            used to retrieve the drawable
	 * @param teamID
	 *            id of the team to show
	 * @param TeamName
	 *            teamname to show
	 * @param showOnlyFlag
	 *            not used
	 * @return SpannableStringBuilder with the formatted text in it.
	 */
	public static SpannableStringBuilder getTeamHighlight(Context mContext, int teamID, String TeamName, boolean showOnlyFlag)
	{
		// The text is built as a placeholder space at index 0, which an ImageSpan turns into the
		// icon, followed by the name. When a flag exists, the text is space, space, name. Bold and
		// black run from index 0, and the background runs from pc + 1 = 2, so only the name is
		// shaded. For "Chile" the total length is 7 and the background covers 2 to 7.
		SpannableStringBuilder matchSB;

		// When favourites are switched off, the bare name is returned with no icon and no styling.
		if (!((FotMobApp)((Activity)mContext).getApplication()).getServiceLocator().showFavorites())
		{
			matchSB = new SpannableStringBuilder().append(TeamName);
			return matchSB;
		}

		matchSB = new SpannableStringBuilder();
		// The builder is empty here, so cPos is 0. The icon span later covers cPos to cPos + 1,
		// which is exactly the placeholder.
		int cPos = matchSB.length();

		// placeholder character that the image span replaces
		matchSB.append(" ");

		// pc is 1, the index just past the placeholder.
		int pc = matchSB.length();

		Drawable flag = getFlagFromTeamId(teamID, mContext);

		if (flag != null)
		{

			Resources r = mContext.getResources();
			// 24 dp converted to pixels for the screen density, for example 36 px at density 1.5.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());

			matchSB.append(" ").append(TeamName);

			// ImageSpan draws the drawable within its bounds, so they must be set first. This
			// squares the flag to px by px whatever its natural size.
			flag.setBounds(0, 0, px, px);
			ImageSpan myImage = new ImageSpan(flag, ImageSpan.ALIGN_BASELINE);

			matchSB.setSpan(myImage, cPos, cPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (CurrentData.isMyTeam(teamID))
			{
				matchSB.setSpan(new StyleSpan(Typeface.BOLD), cPos, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				matchSB.setSpan(new ForegroundColorSpan(0xFF000000), cPos, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// My team gets a green background starting at pc + 1, which leaves the space after
				// the icon unshaded.
				matchSB.setSpan(new BackgroundColorSpan(0xFFA0F392), pc + 1, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if (CurrentData.isFavTeam(teamID))
			{
				// My team is checked first, so a team that is both my team and a favourite gets
				// the green style, not the yellow one.
				matchSB.setSpan(new StyleSpan(Typeface.BOLD), cPos, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				matchSB.setSpan(new ForegroundColorSpan(0xFF000000), cPos, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				matchSB.setSpan(new BackgroundColorSpan(0xFFFFFF00), pc + 1, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		else
		{
			Drawable myDraw = null;
			matchSB.append(TeamName);

			if (CurrentData.isMyTeam(teamID))
			{
				myDraw = (Drawable) mContext.getResources().getDrawable(R.drawable.star_my_fav);
			}
			else if (CurrentData.isFavTeam(teamID))
			{
				myDraw = (Drawable) mContext.getResources().getDrawable(R.drawable.star_on_fav);
			}

			if (myDraw != null)
			{
				// The star keeps its intrinsic size, unlike flags, which are forced to 24 dp.
				myDraw.setBounds(0, 0, myDraw.getIntrinsicWidth(), myDraw.getIntrinsicHeight());
				ImageSpan myImage = new ImageSpan(myDraw, ImageSpan.ALIGN_BASELINE);
				matchSB.setSpan(myImage, cPos, cPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				// Teams with no flag and no star get a new builder holding only the name, so the
				// leading placeholder space is dropped.
				matchSB = new SpannableStringBuilder().append(TeamName);
			}

		}

		return matchSB;
	}

	/**
	 * Bolds the whole name with no icon and no colour.
	 */
	public static SpannableStringBuilder getTeamSelectedStyle(String teamName)
	{
		SpannableStringBuilder matchSB;
		matchSB = new SpannableStringBuilder();

		matchSB.append(teamName);

		matchSB.setSpan(new StyleSpan(Typeface.BOLD), 0, matchSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return matchSB;
	}

	/**
	 * GradientDrawable spaces its five colours evenly from top to bottom. The last three stops are
	 * the same colour, so all the shading happens in the top half and the bottom half is flat.
	 */
	public static void setStdGradient(View v)
	{

		int roxyP = Color.argb(255, 236, 236, 236);
		int roxyB = Color.argb(255, 246, 244, 244);
		int cesiumB = Color.argb(255, 248, 246, 246);

		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
		{ roxyP, roxyB, cesiumB, cesiumB, cesiumB });
		v.setBackgroundDrawable(grad);

	}

	/**
	 * A null view is ignored, so callers can pass a findViewById result for layouts that lack this
	 * header.
	 */
	public static void setSubHeaderGradient(View v)
	{
		if (v == null)
			return;
		int p1 = Color.argb(255, 144, 159, 170);
		int pX = Color.argb(255, 184, 193, 200);

		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
		{ p1, pX });
		v.setBackgroundDrawable(grad);

	}

	/**
	 * Same null rule. The gradient runs from black at the top to dark grey at the bottom.
	 */
	public static void setBlackGradient(View v)
	{
		if (v == null)
			return;
		int p1 = Color.argb(255, 0, 0, 0);
		int pX = Color.argb(255, 93, 93, 93);

		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
		{ p1, pX });
		v.setBackgroundDrawable(grad);

	}

	/**
	 * Uses the theme name that the application currently holds.
	 */
	public static void setBlackGradientHeader(Activity activity, View v)
	{
		setBlackGradientHeader(activity, v, ((FotMobApp)(activity.getApplication())).getUserTheme());
	}
	
	/**
	 * When the service locator turns off custom item gradients, the method returns without
	 * touching the view, so the layout's own background stays.
	 */
	public static void setListItemGradient(Activity mActivity, View v)
	{
		IServiceLocator sl = ((FotMobApp)mActivity.getApplication()).getServiceLocator();
		if (!sl.useCustomGradientInItems()) return;
		
		int topColor = Color.argb(255, 255, 255, 255);
		int p1 = Color.argb(255, 245, 245, 245);
		int p2 = Color.argb(255, 235, 235, 235);
		int pX = Color.argb(255, 225, 225, 225);
		
		// The first stop is white, so items fade from white to light grey.
		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
		{ topColor, p1 , p2 , pX });
		v.setBackgroundDrawable(grad);

	}
	
	/**
	 * The gradient is whatever the service locator builds for the given theme name, and it is set
	 * directly as the view's background.
	 */
	public static void setBlackGradientHeader(Activity activity, View v, String theme)
	{
		IServiceLocator sl = ((FotMobApp)activity.getApplication()).getServiceLocator();
		if (v == null)
			return;

		GradientDrawable grad = sl.getHeaderGradient(theme);
		
		v.setBackgroundDrawable(grad);

	}

	/**
	 * pos is zero-based and is shown as pos + 1. Bands are tested top to bottom: green, blue,
	 * grey, yellow, red. Each limit counts from the top of the table. With 20 teams, 4 Champions
	 * League places, a UEFA limit of 6, 3 ranking places and relegation 2, positions 0 to 3 are
	 * green, 4 to 5 blue, 6 to 16 grey, 17 yellow and 18 to 19 red.
	 */
	public static void setTablePositionColor(int pos, TextView v, int totalNumberOfTeams, int nNumberOfQualifiersForTheChampionsLeague,
			int nNumberOfQualifiersToTheUefaCup, int nNumberOfQualifiersByranking, int RelegationPos)
	{
		v.setText(String.valueOf(pos + 1));
		// The light grey text is set on every band. Each band's gradient is the band colour, then
		// black, then the band colour again, so the text sits over a dark middle.
		v.setTextColor(Color.argb(255, 228, 227, 223));

		if (pos < nNumberOfQualifiersForTheChampionsLeague)
		{
			int p0 = Color.argb(255, 115, 255, 125);
			GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			{ p0, Color.BLACK, p0 });
			v.setBackgroundDrawable(grad);
		} // green
		else if (pos < (nNumberOfQualifiersToTheUefaCup))
		{
			int p0 = Color.argb(255, 156, 165, 246);
			GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			{ p0, Color.BLACK, p0 });
			v.setBackgroundDrawable(grad);
		} // blue
		else if (pos < (totalNumberOfTeams - nNumberOfQualifiersByranking))
		{
			int p0 = Color.argb(255, 135, 136, 145);
			GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			{ p0, Color.BLACK, p0 });
			v.setBackgroundDrawable(grad);
		} // grey
		else if (pos < (totalNumberOfTeams - RelegationPos))
		{
			int p0 = Color.YELLOW;
			GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			{ p0, Color.BLACK, p0 });
			v.setBackgroundDrawable(grad);
		} // yellow
		else
		{
			int p0 = Color.argb(255, 254, 144, 152);
			GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
			{ p0, Color.BLACK, p0 });
			v.setBackgroundDrawable(grad);
		} // red
	}

	/**
	 * Converts the date with getDateToLocalTime, then renders it with the supplied formatter.
	 */
	public static String formatDateToLocalTime(boolean useCETTime, String TimeZoneID, SimpleDateFormat sdf, TimeZone t, Calendar cDate, TimeZone cet, Date DateToFormat,
			String DateTimeFormat)
	{
		return sdf.format(getDateToLocalTime(useCETTime, TimeZoneID, t, cDate, cet, DateToFormat));
	}

	/**
	 * Builds a new SimpleDateFormat from the pattern on each call. The other overload lets a
	 * caller reuse its own formatter across many dates on one thread.
	 */
	public static String formatDateToLocalTime(boolean useCETTime, String TimeZoneID, TimeZone t, Calendar cDate, TimeZone cet, Date DateToFormat, String DateTimeFormat)
	{

		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(DateTimeFormat);

		return GuiUtils.formatDateToLocalTime(useCETTime, TimeZoneID, sdf, t, cDate, cet, DateToFormat, DateTimeFormat);
	}

	/**
	 * Treats the input as a CET wall-clock time. When useCETTime is true, it shifts the date by
	 * the target zone's offset minus the CET zone's offset, both taken at the input instant, and
	 * Java's CET zone includes summer time. For example, a zone at UTC+0 in winter against CET at
	 * +1 gives -1 h, so 20:00 becomes 19:00. When useCETTime is false, the date is returned
	 * unchanged.
	 */
	public static Date getDateToLocalTime(boolean useCETTime, String TimeZoneID, TimeZone t, Calendar cDate, TimeZone cet, Date DateToFormat)
	{
		int offset;
		Date d;
		if (!useCETTime)
		{
			d = DateToFormat;
		}
		else
		{
			// Shift the CET-based date by the difference to the chosen or default time zone
			if (TimeZoneID.length() > 0)
			{
				TimeZone o = TimeZone.getTimeZone(TimeZoneID);
				offset = o.getOffset(DateToFormat.getTime());
			}
			else
				offset = t.getOffset(DateToFormat.getTime());

			// The caller's Calendar is overwritten and left holding the shifted time.
			cDate.setTime(DateToFormat);
			cDate.add(Calendar.MILLISECOND, (offset - cet.getOffset(DateToFormat.getTime())));

			d = cDate.getTime();
		}

		return d;
	}

	/**
	 * Uses the device's default zone and the CET zone, with a fresh GregorianCalendar, so no
	 * caller-owned object is changed.
	 */
	public static Date getDateToLocalTime(boolean useCETTime, String TimeZoneID, Date DateToFormat)
	{

		TimeZone t = TimeZone.getDefault();
		Calendar cDate = new GregorianCalendar();
		TimeZone cet = TimeZone.getTimeZone("CET"); // we
													// use
													// CET

		return getDateToLocalTime(useCETTime, TimeZoneID, t, cDate, cet, DateToFormat);
	}

	/**
	 * Same defaults as the Date overload, then formats with a new SimpleDateFormat built from
	 * DateTimeFormat.
	 */
	public static String formatDateToLocalTime(boolean useCETTime, String TimeZoneID, Date DateToFormat, String DateTimeFormat)
	{

		TimeZone t = TimeZone.getDefault();
		Calendar cDate = new GregorianCalendar();
		TimeZone cet = TimeZone.getTimeZone("CET");

		return formatDateToLocalTime(useCETTime, TimeZoneID, t, cDate, cet, DateToFormat, DateTimeFormat);
	}

	/**
	 * A view ID missing from the current layout is silently skipped. ThemeResolver resolves the
	 * colour by name, falling back to defaultColor.
	 */
	public static void setBackgroundColor(Activity activity, int viewId, String colorName, int defaultColor)
	{
		View parentView = activity.findViewById(viewId);
		if (parentView != null)
		{
			int color = ThemeResolver.getColor(colorName, defaultColor);
			parentView.setBackgroundColor(color);

			Log.e("Theme", "Color=" + String.valueOf(color));
			Log.e("Theme", "DefColor=" + String.valueOf(defaultColor));
			parentView.invalidate();

		}

	}

	/**
	 * Shows a banner in layout, passing null keywords and the default CHANNEL_ID.
	 */
	public static void EnableAds(Context ctx, LinearLayout layout)
	{
		EnableAds(ctx, null, CHANNEL_ID, layout);
	}

	/*
	 * EnableAds - To display ads on activity
	 * 
	 */
	public static void EnableAds(Context ctx, String keywords, String adchannel, LinearLayout layout)
	{
		// A null container means the screen has no ad slot, so nothing is done.
		if (layout == null)
			return;

		// A visible first child means an ad is already showing, so nothing is rebuilt. Otherwise
		// any old children are removed and replaced by a new AdView.
		if (layout.getChildCount() > 0 && layout.getChildAt(0).getVisibility() == View.VISIBLE)
		{
			Logging.Info("Ads are already visible, do nothing");
			return;
		}

		AdView ad = new AdView((Activity) ctx);
		ad.setRequestInterval(60);
		ad.setKeywords("Soccer Football Livescores Live scores Euro2012 Sports Premier League MLS Manchester United Chelsea Barcelona");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);// Width,
																								// Height
		ad.setLayoutParams(lp);
		layout.removeAllViews();
		layout.addView(ad);
		layout.setVisibility(View.VISIBLE);
		layout.requestLayout();

		// The container is shown but the ad starts hidden. The listener below reveals both on
		// success and hides both on failure, so an empty strip never stays on screen after a
		// failed request.
		ad.setVisibility(View.GONE);

		ad.setAdListener(new AdListener()
		{

			@Override
			public void onFailedToReceiveAd(AdView arg0)
			{
				Logging.Info("Failed to receive ad");
				arg0.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				layout.requestLayout();
			}

			@Override
			public void onFailedToReceiveRefreshedAd(AdView arg0)
			{
				Logging.Info("Failed to receive refreshed ad");
				arg0.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				layout.requestLayout();
			}

			@Override
			public void onReceiveAd(AdView arg0)
			{
				Logging.Info("Received ad");
				layout.setVisibility(View.VISIBLE);
				arg0.setVisibility(View.VISIBLE);
				layout.requestLayout();
			}

			@Override
			public void onReceiveRefreshedAd(AdView arg0)
			{
				Logging.Info("Received refreshed ad");
				arg0.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				layout.requestLayout();
			}
		});

	}

	/**
	 * Adds a new ad view to layout without clearing existing children or checking whether an ad is
	 * already visible.
	 */
	public static void EnableAdsenseAds(Context ctx, String keywords, String adchannel, LinearLayout layout)
	{
		if (layout == null)
			return;
		
		final GoogleAdView adView = new GoogleAdView(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);// Width,
																								// Height
		
		adView.setBackgroundColor(ctx.getResources().getColor(R.color.adbackground));
		adView.setLayoutParams(lp);
		
		layout.addView(adView);
		
		layout.setVisibility(View.VISIBLE);
		layout.requestLayout();
		// The view stays hidden until onFinishFetchAd makes it visible. onAdFetchFailure does
		// nothing, so after a failure the view stays hidden inside a visible container.
		adView.setVisibility(View.GONE);
		
		adView.setAdViewListener(new AdViewListener()
		{
			@Override
			public void onStartFetchAd()
			{

			}

			@Override
			public void onFinishFetchAd()
			{
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onClickAd()
			{
			}

			@Override
			public void onAdFetchFailure()
			{
			}
		});

		// This default keyword list is used only when the caller passes null, and the chosen
		// keywords are logged only when Logging.Enabled is set.
		if (keywords == null) keywords ="Soccer,Premier+League,Bundesliga,MLS,Major+League+Soccer,Football";
		
		// Single Ad View setup code
		AdSenseSpec mAdSenseSpec = new AdSenseSpec("pub-XXXXXXXXXXXXXXXX")
				.setCompanyName("Example Corp")
				.setAppName("FotMob")
				.setKeywords(keywords)
				.setExpandDirection(AdSenseSpec.ExpandDirection.TOP)
				.setAdTestEnabled(false)
				.setChannel(adchannel)
				.setAdType(AdSenseSpec.AdType.TEXT_IMAGE);

		// Render the ads.
		if (Logging.Enabled)
			Log.d(Logging.TAG, "Keywords for ad :" + keywords);

		// showAds starts fetching with the spec built above. The listener above controls when the
		// view appears.
		adView.showAds(mAdSenseSpec);
	}

	/**
	 * Removes every ad view and hides the container, so a later EnableAds finds no children and
	 * builds a fresh ad.
	 */
	public static void DisableAds(LinearLayout ll)
	{
		if (ll == null)
			return;

		ll.removeAllViews();
		ll.setVisibility(View.GONE);
	}

	/**
	 * Maps a three-letter code to a flag through chained ternaries. Only the matching branch's
	 * getDrawable runs. String.equals makes the match case-sensitive, so "ger" gives null. "AAA"
	 * gives the star icon, unknown codes give null, and cfc must not be null.
	 */
	public static Drawable getFlagFromCountryCode(Context context, String cfc)
	{

		
				Drawable flag = cfc.equals("AAA") ? context.getResources().getDrawable(R.drawable.star48) : 
					cfc.equals("ALG") ? context.getResources().getDrawable(R.drawable.algeria) : 
				cfc.equals("ARG") ? context.getResources().getDrawable(R.drawable.argentina):
				cfc.equals("AUS") ? context.getResources().getDrawable(R.drawable.australia):
				cfc.equals("AUT") ? context.getResources().getDrawable(R.drawable.austria):
				cfc.equals("BEL") ? context.getResources().getDrawable(R.drawable.belgium):
				cfc.equals("BRA") ? context.getResources().getDrawable(R.drawable.brazil):
				cfc.equals("CMR") ? context.getResources().getDrawable(R.drawable.cameroon):
				cfc.equals("CHI") ? context.getResources().getDrawable(R.drawable.chile):
				cfc.equals("CHN") ? context.getResources().getDrawable(R.drawable.china):
				cfc.equals("CIV") ? context.getResources().getDrawable(R.drawable.cote):
				cfc.equals("CRO") ? context.getResources().getDrawable(R.drawable.croatia):
				cfc.equals("CYP") ? context.getResources().getDrawable(R.drawable.cyprus):
				cfc.equals("CZE") ? context.getResources().getDrawable(R.drawable.czech):
				cfc.equals("DEN") ? context.getResources().getDrawable(R.drawable.denmark):
				cfc.equals("EGY") ? context.getResources().getDrawable(R.drawable.egypt):
				cfc.equals("ENG") ? context.getResources().getDrawable(R.drawable.england):
				cfc.equals("FIN") ? context.getResources().getDrawable(R.drawable.finland):
				cfc.equals("FRA") ? context.getResources().getDrawable(R.drawable.france):
				cfc.equals("GER") ? context.getResources().getDrawable(R.drawable.germany):
				cfc.equals("GHA") ? context.getResources().getDrawable(R.drawable.ghana):
				cfc.equals("GRE") ? context.getResources().getDrawable(R.drawable.greece):
				cfc.equals("HON") ? context.getResources().getDrawable(R.drawable.honduras):
				cfc.equals("ISL") ? context.getResources().getDrawable(R.drawable.iceland):
				cfc.equals("ISR") ? context.getResources().getDrawable(R.drawable.israel):
				cfc.equals("ITA") ? context.getResources().getDrawable(R.drawable.italy):
				cfc.equals("JPN") ? context.getResources().getDrawable(R.drawable.japan):
				cfc.equals("PRK") ? context.getResources().getDrawable(R.drawable.northkorea):
				cfc.equals("MEX") ? context.getResources().getDrawable(R.drawable.mexico):
				cfc.equals("NED") ? context.getResources().getDrawable(R.drawable.netherlands):
				cfc.equals("NZL") ? context.getResources().getDrawable(R.drawable.newzealand):
				cfc.equals("NGA") ? context.getResources().getDrawable(R.drawable.nigeria):
				cfc.equals("NIR") ? context.getResources().getDrawable(R.drawable.northern_ireland):
				cfc.equals("NOR") ? context.getResources().getDrawable(R.drawable.norway):
				cfc.equals("PAR") ? context.getResources().getDrawable(R.drawable.paraguay):
				cfc.equals("POL") ? context.getResources().getDrawable(R.drawable.poland):
				cfc.equals("POR") ? context.getResources().getDrawable(R.drawable.portugal):
				cfc.equals("IRL") ? context.getResources().getDrawable(R.drawable.ireland):
				cfc.equals("RUS") ? context.getResources().getDrawable(R.drawable.russia):
				cfc.equals("SCO") ? context.getResources().getDrawable(R.drawable.scotland):
				cfc.equals("SRB") ? context.getResources().getDrawable(R.drawable.serbia):
				cfc.equals("SVK") ? context.getResources().getDrawable(R.drawable.slovakia):
				cfc.equals("SVN") ? context.getResources().getDrawable(R.drawable.slovenia):
				cfc.equals("RSA") ? context.getResources().getDrawable(R.drawable.southafrica):
				cfc.equals("ESP") ? context.getResources().getDrawable(R.drawable.spain):
				cfc.equals("SWE") ? context.getResources().getDrawable(R.drawable.sweden):
				cfc.equals("SUI") ? context.getResources().getDrawable(R.drawable.switzerland):
				cfc.equals("TUR") ? context.getResources().getDrawable(R.drawable.turkey):
				cfc.equals("USA") ? context.getResources().getDrawable(R.drawable.us):
				cfc.equals("URU") ? context.getResources().getDrawable(R.drawable.uruguay):null;
		return flag;
	}

	/**
	 * The decision is delegated to ScoreDB, which is handed the application's service locator.
	 */
	public static boolean shouldShowAds(Activity act)
	{
		ScoreDB sdb = ScoreDB.getDB();
		return sdb.getShowAds(((FotMobApp)act.getApplication()).getServiceLocator());
	}
}
