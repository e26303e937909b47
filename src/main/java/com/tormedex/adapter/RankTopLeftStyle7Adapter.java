package com.tormedex.adapter;

import android.content.Context;

/**
 * The second-level ranks on the left of a style-7 rank page: the same list as style 6.
 */
public class RankTopLeftStyle7Adapter extends RankTopLeftStyle6Adapter {

    public RankTopLeftStyle7Adapter(Context context) {
        super(context);
    }
}
