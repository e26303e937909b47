package app.init;

import android.content.Context;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.guide.GuideMarketingBooksHelper;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.event.EventBusUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.api.BookApi;
import app.helper.UserSettings;

/**
 * Puts the channel's built-in books on the shelf (the server's build data, by reading preference)
 * when no books were chosen on the guide page. The server gets timeoutMs to answer. Run it off
 * the main thread.
 */
public class MarketingBookLoadTask implements Runnable {

    private final Context context;
    private final int readPref;
    private final long timeoutMs;
    private final boolean marketingBooksLoaded;
    private final boolean notifyShelf;

    /**
     * @param readPref             the reading preference the built-in books are chosen by (kept
     *                             for the log; parsing reads it from the settings)
     * @param marketingBooksLoaded the shelf already has the marketing books
     */
    public MarketingBookLoadTask(Context context, int readPref, long timeoutMs, boolean marketingBooksLoaded) {
        this(context, readPref, timeoutMs, marketingBooksLoaded, true);
    }

    /**
     * @param notifyShelf tell the shelf to reload once the books are stored
     */
    public MarketingBookLoadTask(Context context, int readPref, long timeoutMs, boolean marketingBooksLoaded,
                                 boolean notifyShelf) {
        this.context = context;
        this.readPref = readPref;
        this.timeoutMs = timeoutMs;
        this.marketingBooksLoaded = marketingBooksLoaded;
        this.notifyShelf = notifyShelf;
    }

    /**
     * Starts fetching the marketing books (a launch brought new attribution) unless they are in
     * already or on their way.
     */
    public static void start(String reason) {
        GuideMarketingBooksHelper helper = GuideMarketingBooksHelper.getInstance();
        if (!helper.isStart() && !helper.isSuccess()) {
            ALog.debug("MarketingBookLoadTask", "start: " + reason);
            helper.getMarketingBooks();
        }
    }

    @Override
    public void run() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<MakeUp230BeanInfo> future = executor.submit(() ->
                    BookApi.getInstanceFor(context).getMakeUpGroupF0());
            MakeUp230BeanInfo bean = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            if (bean == null || !bean.isSuccess() || bean.buildInfoBeanInfo == null
                    || !bean.buildInfoBeanInfo.isDefaultJsonNoNull()) {
                ALog.debug("MarketingBookLoadTask", "no build data, pref=" + readPref + " marketing=" + marketingBooksLoaded);
                return;
            }
            InitDataManager.getInstance().parseInitBooks(bean.buildInfoBeanInfo.buildJson);
            UserSettings.getInstance().setInnerBookSource("1");
            if (notifyShelf) {
                EventBusUtils.sendMessageSticky(410012, "MainShelfFragment", null);
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        } finally {
            executor.shutdownNow();
        }
    }
}
