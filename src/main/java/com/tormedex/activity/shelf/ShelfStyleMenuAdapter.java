/*
 * Feeds a RecyclerView a fixed menu built once in the constructor, where each bean's type doubles
 * as its view type. onCreateViewHolder turns that type into one of four custom views and hands the
 * presenter to each. onBindViewHolder passes the bean to the two row views or asks the header to
 * refresh its info. The list has fourteen entries in a fixed order: header, wallet switch row,
 * eleven plain rows and the bottom bar.
 */
package com.tormedex.activity.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.view.shelf.ShelfMenuBottomView;
import com.tormedex.view.shelf.ShelfMenuStyle0View;
import com.tormedex.view.shelf.ShelfMenuStyle1View;
import com.tormedex.view.shelf.ShelfMenuStyle3View;

import java.util.ArrayList;
import java.util.List;

import app.presenter.MainMenuPresenter;

/**
 * The main screen's side menu: the user header, the wallet and night-mode rows, one row per page
 * (each row opens its page through MainMenuPresenter by its title), and the settings / support /
 * night bar at the end.
 */
public class ShelfStyleMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. Their numeric order differs from the on-screen order, which comes only from
     * the order of items.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ROW = 1;
    public static final int TYPE_SWITCH_ROW = 3;
    public static final int TYPE_BOTTOM = 2;

    public static class ShelfStyleMenuBean {
        public String itemTitle;
        public int mLeftResourcesId;
        public int mRightResourcesId;
        /**
         * One of the TYPE_ constants; getItemViewType returns it unchanged.
         */
        public int type;

        public ShelfStyleMenuBean(int type, String itemTitle, int mLeftResourcesId, int mRightResourcesId) {
            this.type = type;
            this.itemTitle = itemTitle;
            this.mLeftResourcesId = mLeftResourcesId;
            this.mRightResourcesId = mRightResourcesId;
        }
    }

    public Context context;
    public MainMenuPresenter presenter;
    /**
     * The constructor fills this with the header, the wallet switch row, eleven plain rows and the
     * bottom bar, so getItemCount is 14 unless a caller changes the public list.
     */
    public List<ShelfStyleMenuBean> items = new ArrayList<>();

    public ShelfStyleMenuAdapter(Context context, MainMenuPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        items.add(new ShelfStyleMenuBean(TYPE_HEADER, "", 0, 0));
        items.add(new ShelfStyleMenuBean(TYPE_SWITCH_ROW, "我的钱包", android.R.drawable.ic_menu_agenda,
                android.R.drawable.ic_media_play));
        String[] rows = {"我的账户", "我的VIP", "成长中心", "签到|任务", "我的优惠券", "我的消息", "阅读记录", "礼品中心",
                "账户与安全", "联系客服", "系统设置"};
        for (String row : rows) {
            // Plain rows share one left icon and have no right icon (0).
            items.add(new ShelfStyleMenuBean(TYPE_ROW, row, android.R.drawable.ic_menu_info_details, 0));
        }
        items.add(new ShelfStyleMenuBean(TYPE_BOTTOM, "", 0, 0));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than header, switch row or bottom, including unknown codes, gets the
        // plain row view.
        if (viewType == TYPE_HEADER) {
            view = new ShelfMenuStyle0View(context, presenter);
        } else if (viewType == TYPE_SWITCH_ROW) {
            view = new ShelfMenuStyle3View(context, presenter);
        } else if (viewType == TYPE_BOTTOM) {
            ShelfMenuBottomView bottom = new ShelfMenuBottomView(context);
            bottom.setMainPresenter(presenter);
            view = bottom;
        } else {
            view = new ShelfMenuStyle1View(context, presenter);
        }
        // Each row takes the full width of the menu, and its height comes from the view's own
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShelfStyleMenuBean bean = items.get(position);
        // The bottom bar gets nothing here because it only needs the presenter set at creation.
        // The header ignores its bean and reloads its info on every bind, so a rebind refreshes
        // the user details.
        if (holder.itemView instanceof ShelfMenuStyle1View) {
            ((ShelfMenuStyle1View) holder.itemView).bindItem(bean);
        } else if (holder.itemView instanceof ShelfMenuStyle3View) {
            ((ShelfMenuStyle3View) holder.itemView).bindItem(bean);
        } else if (holder.itemView instanceof ShelfMenuStyle0View) {
            ((ShelfMenuStyle0View) holder.itemView).refreshInfo();
        }
    }
}
