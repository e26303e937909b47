package app.helper;

import android.content.Context;

/**
 * Maps a raw type number onto the known range 0..4; anything else reads as 0 (unknown).
 */
public class NetworkTypeMapper {

    public static int mapType(Context context, int type) {
        if (type < 0 || type > 4) {
            return 0;
        }
        return type;
    }
}
