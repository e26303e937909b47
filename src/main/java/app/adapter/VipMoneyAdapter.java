package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.SuperMoneyBean;

import java.util.ArrayList;
import java.util.List;

import app.bratelin.OpenSuperVipFragment;

/**
 * The super-VIP prices of one pay way (name, price, period). One price is selected at a time;
 * a tap selects it through the page.
 */
public class VipMoneyAdapter extends BaseAdapter {

    private final OpenSuperVipFragment fragment;
    private final List<SuperMoneyBean> moneyList = new ArrayList<>();
    private int selectedPosition = -1;

    public VipMoneyAdapter(OpenSuperVipFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows another pay way's prices. keepSelection keeps the selected row (when the new list has
     * it), selectFirst selects the first price when nothing else is selected.
     */
    public void setMoneyList(List<SuperMoneyBean> list, boolean keepSelection, boolean selectFirst) {
        moneyList.clear();
        if (list != null) {
            moneyList.addAll(list);
        }
        if (!keepSelection || selectedPosition >= moneyList.size()) {
            selectedPosition = -1;
        }
        if (selectedPosition < 0 && selectFirst && !moneyList.isEmpty()) {
            selectedPosition = 0;
        }
        markSelected();
        notifyDataSetChanged();
    }

    /**
     * Selects the price at position; with toggle, a second tap on the selected row clears it.
     */
    public void selectItem(boolean toggle, int position) {
        if (position < 0 || position >= moneyList.size()) {
            return;
        }
        selectedPosition = toggle && selectedPosition == position ? -1 : position;
        markSelected();
        notifyDataSetChanged();
    }

    /**
     * @return the selected price, or null when none is selected
     */
    public SuperMoneyBean getSelectedMoney() {
        if (selectedPosition >= 0 && selectedPosition < moneyList.size()) {
            return moneyList.get(selectedPosition);
        }
        return null;
    }

    private void markSelected() {
        for (int i = 0; i < moneyList.size(); i++) {
            moneyList.get(i).isSelected = i == selectedPosition;
        }
    }

    @Override
    public int getCount() {
        return moneyList.size();
    }

    @Override
    public SuperMoneyBean getItem(int position) {
        return moneyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_money, parent, false);
        }
        SuperMoneyBean bean = moneyList.get(position);
        TextView nameText = convertView.findViewById(R.id.tv_vip_money_name);
        TextView priceText = convertView.findViewById(R.id.tv_vip_money_price);
        TextView deadlineText = convertView.findViewById(R.id.tv_vip_money_deadline);
        nameText.setText(bean.getName());
        priceText.setText(bean.getPrice() + (TextUtils.isEmpty(bean.price_cur) ? "" : bean.price_cur));
        deadlineText.setText(bean.getDeadline());
        convertView.setSelected(position == selectedPosition);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setSelection(position);
            }
        });
        return convertView;
    }
}
