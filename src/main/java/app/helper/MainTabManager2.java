package app.helper;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.MainTabBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the main screen, built from the tab data of the start call ("mainTab", stored as
 * "dz.key_main_tab_json": {"tabs": [{tab, logId, title, channel_id, channel_type, action_url}]}).
 * Without that data the screen gets shelf, store and personal. A tab whose key is unknown, or
 * whose fragment is not in the build, is left off; each tab's index is its position in the list.
 */
public class MainTabManager2 {
    public static volatile MainTabManager2 instance;

    /**
     * The tabs the app knows: key, log id, fragment class and default title, parallel to tabIcons.
     */
    public static final String[][] knownTabs = new String[][]{
            {"shelf", "sj", "ui.main.MainShelfFragment", "书架"},
            {"store", "sc", "ui.main.MainStoreFragment", "书城"},
            {"type", "fl", "ui.main.MainTypeFragment", "分类"},
            {"rank", "phb", "ui.main.MainRankFragment", "排行"},
            {"free", "mf", "ui.main.MainFreeFragment", "免费"},
            {"vip", "vip", "ui.main.MainVipFragment", "VIP"},
            {"discover", "fx", "ui.main.DiscoverFragment", "发现"},
            {"personal", "wd", "ui.main.MainPersonalFragment", "我的"}};
    public static final int[] tabIcons = new int[]{R.drawable.ic_newstyle_main_shelf, R.drawable.ic_newstyle_main_store,
            R.drawable.ic_newstyle_main_type, R.drawable.ic_newstyle_main_rank, R.drawable.ic_newstyle_main_free,
            R.drawable.ic_newstyle_main_vip, R.drawable.ic_newstyle_main_discover, R.drawable.ic_newstyle_main_set};
    public static final String[] defaultTabs = new String[]{"shelf", "store", "personal"};

    public List<MainTabBean> tabs = new ArrayList<>();

    public static MainTabManager2 getInstance() {
        if (instance == null) {
            synchronized (MainTabManager2.class) {
                if (instance == null) {
                    instance = new MainTabManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the list from the stored tab data, so repeated calls do not duplicate tabs.
     */
    public void initTabs() {
        List<MainTabBean> list = new ArrayList<>();
        String json = UserSettings.getInstance().getStringValue("dz.key_main_tab_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONObject(json).optJSONArray("tabs");
                for (int i = 0; array != null && i < array.length(); i++) {
                    addTab(list, new MainTabBean().parseJSON(array.optJSONObject(i)));
                }
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
        if (list.isEmpty()) {
            for (String key : defaultTabs) {
                MainTabBean bean = new MainTabBean();
                bean.tab = key;
                addTab(list, bean);
            }
        }
        tabs = list;
    }

    public final void addTab(List<MainTabBean> list, MainTabBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < knownTabs.length; i++) {
            if (TextUtils.equals(knownTabs[i][0], bean.tab)) {
                try {
                    bean.glass = Class.forName(knownTabs[i][2]);
                } catch (ClassNotFoundException e) {
                    ALog.info("main tab left off, fragment not in the build: " + bean.tab);
                    return;
                }
                if (TextUtils.isEmpty(bean.logId)) {
                    bean.logId = knownTabs[i][1];
                }
                if (TextUtils.isEmpty(bean.title)) {
                    bean.title = knownTabs[i][3];
                }
                bean.iconRes = tabIcons[i];
                bean.index = list.size();
                list.add(bean);
                return;
            }
        }
    }

    public List<MainTabBean> getTabs() {
        return tabs;
    }

    public MainTabBean getTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        return tabs.get(index);
    }

    public MainTabBean findTab(String tab) {
        int index = indexOfTab(tab);
        return index < 0 ? null : tabs.get(index);
    }

    /**
     * The position of the tab with the given key or log id, -1 when there is none.
     */
    public int indexOfTab(String tab) {
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tab, tabs.get(i).tab) || TextUtils.equals(tab, tabs.get(i).logId)) {
                return i;
            }
        }
        return -1;
    }

    public int getShelfIndex() {
        return indexOfTab("shelf");
    }

    public int getStoreIndex() {
        return indexOfTab("store");
    }

    /**
     * Whether the main screen opens on the store (its first tab).
     */
    public boolean isStoreDefault() {
        return getStoreIndex() == 0;
    }
}
