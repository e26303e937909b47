/*
 * Parses the VIP purchase offer found at pri.vip_order_Info and returns null if the input or
 * either nested object is missing. Absent flags and counts read as 0, and absent strings as empty.
 * vipList and payList are created only when their arrays are non-empty; otherwise they keep their
 * prior values, null on a new instance. The first pay option is marked as selected.
 */
package app.recharge;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.recharge.RechargeListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipOrderInfo {
    public int vipVersion;
    public int maxChapterNum;  // 可阅读章节数
    public String extend;
    public String vipDesc;           // vip能力描述
    public List<RechargeProductItem> vipList;
    public List<RechargeListBean> payList;
    public int isVip;
    public int discount;
    public int mode;                 // 默认勾选的方式

    public VipOrderInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        final JSONObject priJson = json.optJSONObject("pri");
        if (priJson == null) {
            return null;
        }
        final JSONObject vipOrderInfoJson = priJson.optJSONObject("vip_order_Info");
        if (vipOrderInfoJson == null) {
            return null;
        }

        this.isVip = vipOrderInfoJson.optInt("isVIP");
        this.vipVersion = vipOrderInfoJson.optInt("vipVersion");
        this.maxChapterNum = vipOrderInfoJson.optInt("maxChapterNum");

        // vip产品
        JSONArray vipListJson = vipOrderInfoJson.optJSONArray("vipList");
        // Only element 0 of vipList is parsed, even when the array holds more; if that element is
        // not an object, the list is left empty.
        if (vipListJson != null && vipListJson.length() > 0) {
            this.vipList = new ArrayList<>();
            JSONObject jsonObject = vipListJson.optJSONObject(0);
            if (jsonObject != null) {
                this.vipList.add(new RechargeProductItem().parseJson(jsonObject));
            }
            ALog.log("vipInfoList=" + vipList.size());
        }

        // vip支付产品
        JSONArray payListJson = vipOrderInfoJson.optJSONArray("vip_rechargelist");
        if (payListJson != null && payListJson.length() > 0) {
            this.payList = new ArrayList<>();
            // Non-object entries are skipped. Index 0 is flagged isSelected before parseJSON, so
            // if entry 0 is not an object, no item is preselected.
            for (int j = 0; j < payListJson.length(); j++) {
                JSONObject item = payListJson.optJSONObject(j);
                if (item != null) {
                    if (j == 0) {
                        RechargeListBean rechargeListBean = new RechargeListBean();
                        rechargeListBean.isSelected = true;
                        payList.add(rechargeListBean.parseJSON(item));
                    } else {
                        payList.add(new RechargeListBean().parseJSON(item));
                    }
                }
            }
            ALog.log("vipPayList=" + payList.size());
        }

        // vip能力描述
        this.vipDesc = vipOrderInfoJson.optString("vipDesc");
        this.extend = vipOrderInfoJson.optString("extend");
        this.discount = vipOrderInfoJson.optInt("discount");
        this.mode = vipOrderInfoJson.optInt("mode");
        return this;
    }
}
