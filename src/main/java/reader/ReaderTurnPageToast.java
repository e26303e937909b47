/*
 * Holds the reader's turn-page toast switch, which parseJSON fills in place before returning this.
 */
package reader;

import java.io.Serializable;

import org.json.JSONObject;

public class ReaderTurnPageToast implements Serializable {
    public int toastSwitch;

    /**
     * Keys: toastSwitch.
     */
    public ReaderTurnPageToast parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        // optInt gives 0 when the key is absent.
        toastSwitch = json.optInt("toastSwitch");
        return this;
    }
}
