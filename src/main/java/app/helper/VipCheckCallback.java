package app.helper;

/**
 * Result of the VIP-open check after an H5 VIP order.
 */
public interface VipCheckCallback {

    void onSuccess();

    void onError();
}
