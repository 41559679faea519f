/*
 * Shows feed articles as list rows with a title, a relative publish time and a thumbnail, and can
 * hide articles marked as internal. Articles are sorted by their own ordering on construction and
 * again after each addFeed. Thumbnails load lazily: getView starts an AsyncImageRetriever for an
 * article that has an image URL but no bitmap. The retriever calls back DataRetrieved with the
 * article URL as its key, which stores the bitmap and refreshes the list. The per-article
 * imagedownloadInProgress flag is set in getView and cleared in DataRetrieved, so a row redraw
 * does not start a second download.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Article;
import com.pridato.data.Feed;
import com.pridato.fotmob.io.AsyncImageRetriever;
import com.pridato.fotmob.io.IDataDownload2;
import com.pridato.fotmob.io.ImgRetrieverInfo;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class RssAdapter extends BaseAdapter implements IDataDownload2 {
    public Feed feed;
    public boolean showUpArrow = true;
    private Activity m_activity;
    SimpleDateFormat sdf;
    private float m_recordY;
    private float m_time;
    /**
     * When false, getCount, getItem and getView hide internal articles by shifting positions past
     * them.
     */
    private boolean m_includeFotMobFeeds;

    public View.OnClickListener onClickMaxMin;

    public RssAdapter(Activity a, Feed newFeed, boolean includeFotMobFeeds) {
        super();
        m_activity = a;
        feed = newFeed;

        Collections.sort(feed.articles);
        sdf = new SimpleDateFormat("dd.MM");
        m_includeFotMobFeeds = includeFotMobFeeds;
    }

    public int getCount() {
        if (feed == null)
            return 0;
        // Internal articles are skipped when FotMob feeds are excluded
        return m_includeFotMobFeeds ? feed.articles.size() : feed.articles.size() - getInternalArticleCount();
    }

    /**
     * Appends the new articles, takes over the completeness flag from the incoming feed, then
     * re-sorts so that positions follow article order.
     */
    public void addFeed(Feed f) {
        feed.articles.addAll(f.articles);
        feed.complete = f.complete;
        notifyDataSetChanged();

        Collections.sort(feed.articles);
    }

    /**
     * Counted afresh on every call, so getCount, getItem and getView each scan the whole article
     * list.
     */
    private int getInternalArticleCount() {
        int counter = 0;
        for (Article art : feed.articles) {
            if(art.internalFeed)
                counter++;
        }
        return counter;
    }

    /**
     * The offset skips the first entries of the sorted list, as many as there are internal
     * articles; with 3 internal articles, position 0 reads element 3. This relies on internal
     * articles sorting ahead of the others.
     */
    public Object getItem(int position) {
        if (!m_includeFotMobFeeds)
        {
            position+=getInternalArticleCount();
        }

        return feed.articles.elementAt(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );

        if (!m_includeFotMobFeeds)
        {
            position+=getInternalArticleCount();
        }

        if (convertView == null)
            v = (LinearLayout)li.inflate( R.layout.rss_line, null);
        else
            v = (LinearLayout)convertView;

        GuiUtils.setStdGradient(v);
        TextView tv = (TextView)v.findViewById(R.id.rss_title);
        Article art = feed.articles.elementAt(position);
        ImageView rssImg = (ImageView) v.findViewById(R.id.rssImg);

        // A download is needed only when an article has no bitmap but is flagged as having an
        // image; otherwise the stored bitmap is shown, with a play overlay for videos.
        if (art.image == null && art.hasImage) {
            // Only the first redraw starts a download; later redraws while the flag is set just
            // show the placeholder.
            if(!art.imagedownloadInProgress)
            {
                if(!art.isVideo){
                    rssImg.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rss_placeholder));
                }
                else
                {
                    LayerDrawable ld = new LayerDrawable(new Drawable[] { m_activity.getResources().getDrawable(R.drawable.rss_placeholder), m_activity.getResources().getDrawable(R.drawable.play24) } );
                    rssImg.setImageDrawable(ld);
                }
                try
                {
                    if (art.imageUrl != null)
                    {
                        // The article URL is the key the retriever hands back to DataRetrieved to
                        // find this article.
                        ImgRetrieverInfo info = new ImgRetrieverInfo(art.url, art.imageUrl);
                        new AsyncImageRetriever(this,m_activity.getString(R.string.packagename)).execute(new ImgRetrieverInfo[]{info});
                    } else
                    {
                        // Without an image URL the article is marked imageless, so later redraws
                        // no longer try to download it.
                        art.hasImage = false;
                    }

                }
                catch(Exception e)
                {
                    if (Logging.Enabled){
                        Log.e("FotMob", "Error downloading images", e);
                    }
                }
            }
            else
            {
                if(!art.isVideo)
                {
                    rssImg.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rss_placeholder));
                }
                else
                {
                    LayerDrawable ld = new LayerDrawable(new Drawable[] { m_activity.getResources().getDrawable(R.drawable.rss_placeholder), m_activity.getResources().getDrawable(R.drawable.play24) } );
                    rssImg.setImageDrawable(ld);
                }
            }
            // Set whether or not a download started, so later redraws take the placeholder branch
            // until DataRetrieved clears the flag.
            art.imagedownloadInProgress = true;
        } else if (art.isVideo){
            BitmapDrawable bmd = new BitmapDrawable(art.image);
            LayerDrawable ld = new LayerDrawable(new Drawable[] { bmd, m_activity.getResources().getDrawable(R.drawable.play24) } );
            rssImg.setImageDrawable(ld);
        } else {
            rssImg.setImageBitmap(art.image);
        }

        // The relative time is computed once per article and cached, so it does not change while
        // the article stays loaded.
        if (art.timeSincePublished == null) {
            art.timeSincePublished = getDiff(art);
        }

        tv.setText( art.title );

        TextView dateTime = (TextView)v.findViewById(R.id.rss_header);
        dateTime.setText(art.timeSincePublished);
        tv.setVisibility( View.VISIBLE );

        return v;
    }

    /**
     * Each larger unit overwrites the text of the smaller one, so the largest non-zero unit wins,
     * in singular or plural form. For example, 90 minutes gives diffHours 1 and the one-hour text,
     * and 50 hours gives diffDays 2. A gap under one minute, or a publish time in the future,
     * leaves the result empty.
     */
    private String getDiff(Article art) {
        Date date = Calendar.getInstance().getTime();
        long diff = date.getTime() - art.pubDate.getTime();
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        // TODO: Remove hardcoded strings
        String strdiff = "";
        if (diffMinutes > 0) {
            if (diffMinutes == 1)
                strdiff = diffMinutes + " minutt siden";
            else
                strdiff = diffMinutes + " minutter siden";

        }
        if (diffHours > 0) {
            if (diffHours == 1)
                strdiff = diffHours + " time siden";
            else
                strdiff = diffHours + " timer siden";

        }
        if (diffDays > 0) {
            if (diffDays == 1)
                strdiff = diffDays + " dag siden";
            else
                strdiff = diffDays + " dager siden";

        }

        return strdiff;
    }

    public void setFeed(Feed currentRssFeed) {
        this.feed = currentRssFeed;
        notifyDataSetChanged();
    }

    public void DataRetrieved (String downloadedData) {

    }

    /**
     * Matches the downloaded bitmap to its article by URL. The flag is cleared even for a null
     * bitmap, so the next redraw retries the download, but the list is refreshed only when a
     * bitmap arrived.
     */
    public void DataRetrieved (String id, Bitmap downloadedData) {
        for (Article a : feed.articles) {
            if (a.url.equals(id)) {
                if (Logging.Enabled)
                    Log.d("FotMob","Found image for RSS article "+a.url+" == "+id+", image is "+ downloadedData);
                a.image = downloadedData;
                a.imagedownloadInProgress = false;
                if (downloadedData!=null)
                    notifyDataSetChanged();
                break;
            }
        }

    }

    public void OnError(String ErrorMsg) {

    }

    public void OnConnected() {

    }

    public void OnConnecting() {

    }

    /**
     * Empties the current feed in place, keeping the same Feed object for later addFeed calls.
     */
    public void clearContents() {
        if (feed != null)
            feed.articles.clear();
        notifyDataSetChanged();
    }


}
