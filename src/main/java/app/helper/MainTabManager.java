/*
 * Singleton that builds and holds the main screen's tab list. initTabs rebuilds the list from the
 * three parallel arrays below, so getTabs returns an empty list until initTabs has run.
 */
package app.helper;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.MainTabBean;

import app.teenager.TeeSettingFragment;
import app.teenager.TeeShelfFragment;
import ui.main.MainStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabManager {
    public static volatile MainTabManager instance;
    /**
     * initTabs reads these three arrays by index 0 to 2, so they must keep the same order and
     * length.
     */
    public static final String[] tabKeys = new String[]{"shelf", "store", "personal"};
    public static final int[] tabIcons = new int[]{R.drawable.ic_newstyle_main_shelf, R.drawable.ic_newstyle_main_store, R.drawable.ic_newstyle_main_set};
    public static final String[] tabTitles = new String[]{"书架", "书城", "设置"};

    public List<MainTabBean> tabs = new ArrayList<>();

    public static MainTabManager getInstance() {
        if (instance == null) {
            synchronized (MainTabManager.class) {
                if (instance == null) {
                    instance = new MainTabManager();
                }
            }
        }
        return instance;
    }

    public void initTabs() {
        // Clearing first keeps repeated calls from adding duplicate tabs; each tab's position
        // argument matches its array index.
        tabs.clear();
        MainTabBean shelfTab = new MainTabBean(0, tabKeys[0], "qsnsj", TeeShelfFragment.class, tabIcons[0], tabTitles[0]);
        MainTabBean storeTab = new MainTabBean(1, tabKeys[1], "qsnsc", MainStoreFragment.class, tabIcons[1], tabTitles[1]);
        MainTabBean myTab = new MainTabBean(2, tabKeys[2], "qsnwd", TeeSettingFragment.class, tabIcons[2], tabTitles[2]);
        tabs.add(shelfTab);
        tabs.add(storeTab);
        tabs.add(myTab);
    }

    public List<MainTabBean> getTabs() {
        return tabs;
    }
}
