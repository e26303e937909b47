/*
 * Keeps the super-VIP pay ways in an append-only list with one selected way, and highlights the
 * row holding that very object. addItems appends a page and picks the first way only while nothing
 * is selected. A row tap only calls the fragment's showPayWay; the highlight moves when
 * setSelectedPayWay is called.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.SuperPayWayBean;

import java.util.ArrayList;
import java.util.List;

import app.bratelin.OpenSuperVipFragment;

/**
 * The super-VIP pay ways; the first is selected at the start. A tap shows that way's prices on
 * the page.
 */
public class VipPayWayAdapter extends RecyclerView.Adapter<VipPayWayAdapter.PayWayHolder> {

    private final OpenSuperVipFragment fragment;
    private final List<SuperPayWayBean> payWays = new ArrayList<>();
    private SuperPayWayBean selectedPayWay;

    public VipPayWayAdapter(OpenSuperVipFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each way twice. Example:
     * empty list, add [A, B] selects A; a later add of [C] keeps A selected.
     */
    public void addItems(List<SuperPayWayBean> list) {
        if (list != null) {
            payWays.addAll(list);
        }
        if (selectedPayWay == null && !payWays.isEmpty()) {
            selectedPayWay = payWays.get(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Null clears the highlight, because no row then matches.
     */
    public void setSelectedPayWay(SuperPayWayBean payWay) {
        selectedPayWay = payWay;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PayWayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayWayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_pay_way, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PayWayHolder holder, int position) {
        final SuperPayWayBean payWay = payWays.get(position);
        holder.titleText.setText(payWay.title);
        // Compared by reference, so an equal-looking instance from a later response is not
        // highlighted.
        holder.itemView.setSelected(payWay == selectedPayWay);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showPayWay(payWay);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payWays.size();
    }

    static class PayWayHolder extends RecyclerView.ViewHolder {
        final TextView titleText;

        PayWayHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_vip_pay_way_title);
        }
    }
}
