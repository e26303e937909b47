package app.helper;

import java.util.HashMap;

/**
 * The set id, group id and position of an operation, carried into its analytics events.
 */
public class LogParamBuilder {

    public String setId;
    public String groupId;
    public String position;

    public LogParamBuilder(String setId, String groupId, String position) {
        this.setId = setId;
        this.groupId = groupId;
        this.position = position;
    }

    public HashMap<String, String> build() {
        HashMap<String, String> map = new HashMap<>();
        map.put("set_id", setId == null ? "" : setId);
        map.put("group_id", groupId == null ? "" : groupId);
        map.put("position", position == null ? "" : position);
        return map;
    }
}
