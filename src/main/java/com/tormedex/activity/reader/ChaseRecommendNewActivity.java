package com.tormedex.activity.reader;

/**
 * The end-of-book page in its newer style (chase recommend style other than 0): the same page with
 * the recommendation titled as a guess at what the reader likes.
 */
public class ChaseRecommendNewActivity extends ChaseRecommendActivity {

    @Override
    protected String getListTitle() {
        return "猜你喜欢";
    }

    @Override
    public String getTagName() {
        return "ChaseRecommendNewActivity";
    }
}
