package ui.main;

import app.bratelin.MainTypeContentFragment;

/**
 * The category tab's content in style 1: the two-pane category page (index on the left, the chosen
 * category's topics and sub-categories on the right), loaded by MainTypePresenter, offline from the
 * "264" cache.
 */
public class TypeStyle1Fragment extends MainTypeContentFragment {
}
