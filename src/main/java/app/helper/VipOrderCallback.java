package app.helper;

/**
 * Progress of an H5 VIP order: started, pay page loaded for the order id, or failed.
 */
public interface VipOrderCallback {

    void onStart();

    void onSuccess(String orderId);

    void onError();
}
