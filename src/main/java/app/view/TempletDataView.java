package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

/**
 * Matches TempletView method for method. Neither interface extends BaseView.
 */
public interface TempletDataView {

    Activity getActivity();

    void setTempletDatas(List<TempletInfo> datas);

    void showNoNetView();

    void showEmptyView();

    void hideLoadding();
}
