/*
 * Reads an attribution track id from an app-market content provider, stores it in UserSettings and
 * uploads it to the server once. syncHwTrackId runs on a background thread and queries the
 * provider only when the stored id is still "-1" and the build channel is one of the two
 * whitelisted channels. A non-empty result is saved and passed to uploadHwTrackId. The upload
 * waits 3 seconds on a background thread and needs both a real track id and a user id. It marks
 * the id uploaded only on a successful response, so a failed upload can be tried again on a later
 * call.
 */
package app.helper;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;

import app.api.BookApi;
import app.startup.AppContext2;
import app.helper.ThreadHelper;

public class HwTrackIdHelper {
    public HwTrackIdHelper() {
    }

    public static boolean isWhitelistedChannel(String channel) {
        return isInWhitelist(channel);
    }

    public static String getHwTrackId() {
        return queryHwTrackId();
    }

    /**
     * The provider is queried with the app's own package name as the only selection argument, and
     * the id is read from column index 4 of the first row. Null is returned when the cursor is
     * null or has four or fewer columns. The finally block closes the cursor on every path,
     * including a thrown query.
     */
    public static String queryHwTrackId() {
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        String[] selectionArgs = new String[]{DeviceHelper.getPackageName(AppContext2.getContext())};
        Cursor cursor = null;
        String hwTrackId = null;

        try {
            cursor = AppContext2.getContext().getContentResolver().query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getColumnCount() > 4) {
                    hwTrackId = cursor.getString(4);
                } else {
                    ALog.infoTag("hwChid", "appgallery not support");
                }
            }

            return hwTrackId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * The list is rebuilt on each call; a null or unknown channel returns false.
     */
    public static boolean isInWhitelist(String channel) {
        ArrayList<String> channelList = new ArrayList<String>();
        channelList.add("wb1003578");
        channelList.add("K201019");
        return channelList.contains(channel);
    }

    public static void syncHwTrackId() {

        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // "-1" marks an id that has not been fetched yet, so once a real value is
                    // stored this block does nothing on later calls.
                    if ("-1".equals(UserSettings.getInstance().getHwTrackId()) && HwTrackIdHelper.isWhitelistedChannel(DeviceHelper.getChannelOrDefault(AppContext2.getContext()))) {
                        ALog.debugTag("hwChid", "获取hwChid");
                        String hwTrackId = HwTrackIdHelper.getHwTrackId();
                        if (!TextUtils.isEmpty(hwTrackId)) {
                            ALog.debugTag("hwChid", "获取到 hwTrackId：" + hwTrackId);
                            UserSettings.getInstance().setHwTrackId(hwTrackId);
                            HwTrackIdHelper.uploadHwTrackId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void uploadHwTrackId() {
        // The uploaded flag stays false until the server reports success, which lets a later call
        // try again, for example once a user id exists.
        boolean hasUpLoaded = UserSettings.getInstance().isHwTrackIdUploaded();
        ALog.debugTag("upLoadHwTrackId", "是否上传过TrackId " + hasUpLoaded);
        if (!hasUpLoaded) {
            final String trackId = UserSettings.getInstance().getHwTrackId();
            final String user_id = UserSettings.getInstance().getUserId();
            ALog.debugTag("upLoadHwTrackId", "是否上有TrackId " + (!TextUtils.isEmpty(trackId) && !trackId.equals("-1")) + " " + trackId + " || 是否上有UserId " + !TextUtils.isEmpty(user_id) + " " + user_id);
            // A track id that is empty or still "-1", or an empty user id, skips scheduling
            // entirely, and nothing is retried until this method is called again.
            if (!TextUtils.isEmpty(trackId) && !trackId.equals("-1") && !TextUtils.isEmpty(user_id)) {
                ThreadHelper.runOnBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PublicBean responseBookStore = BookApi.getInstance().uploadHuaweiAttribution(trackId);
                            if (responseBookStore != null && responseBookStore.isSuccess()) {
                                UserSettings.getInstance().setHwTrackIdUploaded(true);
                                ALog.debugTag("upLoadHwTrackId", "上传成功");
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000L);
            }
        }
    }
}
