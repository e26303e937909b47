/*
 * Base for one numbered sub-call of a batched config request; dispatch parses the JSON, applies
 * it, then notifies the optional callback.
 */
package app.remoteconfig;

public abstract class ConfigRequest<T> {
    public ResultCallback2 callback;

    public abstract String getCallNo();

    public abstract T parseConfig(String json);

    public abstract void applyConfig(T config);

    /**
     * Exceptions from any step are printed and swallowed, and a throw before the callback skips
     * it.
     */
    public void dispatch(String json) {
        try {
            T config = parseConfig(json);
            applyConfig(config);
            if (callback != null) {
                callback.dataBack(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    public String getParams() {
        return "";
    }
}
