package app.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A log record posted on the app's event dispatcher: its name and its fields.
 */
public class LogEvent {

    public final String name;
    public final Map<String, String> params;

    public LogEvent(String name, Map<String, String> params) {
        this.name = name;
        this.params = params == null ? new HashMap<String, String>() : params;
    }
}
