package app.recharge;

import org.json.JSONObject;

/**
 * The recharge information ("recharge_info") an order page carries.
 */
public class PayPresenter {

    private final JSONObject json;

    private PayPresenter(JSONObject json) {
        this.json = json;
    }

    /**
     * @return null when there is no recharge information
     */
    public static PayPresenter parse(JSONObject json) {
        return json != null ? new PayPresenter(json) : null;
    }
}
