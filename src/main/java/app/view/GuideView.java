/*
 * Guide screen contract that hands out its intents, the current item data and a Handler, and can
 * jump to a given position.
 */
package app.view;

import android.content.Intent;
import android.os.Handler;

public interface GuideView extends app.base.BaseView {

    void setMainIntent(Intent intent);

    int[] getCurrentItemData();

    Intent getGuideIntent();

    void destroyView();

    void setCurrentItem(int position);

    void showLoading();

    Handler getNewHandler();
}
