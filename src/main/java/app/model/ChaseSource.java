package app.model;

/**
 * Where a chase-recommend load comes from (ChaseRecommendView.loadChaseData).
 */
public class ChaseSource {
}
