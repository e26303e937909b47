/*
 * Caches findViewById results per parent in a SparseArray kept in the parent's tag, so repeated
 * lookups skip the search through the view tree.
 */
package app.helper;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
	/**
	 * @param mParent      父布局
	 * @param id           findById 的 id
	 * @return 如果类型不匹配会报错
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View mParent, int id) {
		// Takes over the parent's tag; a tag of any other type throws ClassCastException.
		SparseArray<View> parentCache = (SparseArray<View>) mParent.getTag();
		if (parentCache == null) {
			parentCache = new SparseArray<>();
			mParent.setTag(parentCache);
		}
		View mContent = parentCache.get(id);
		if (mContent == null) {
			mContent = mParent.findViewById(id);
			parentCache.put(id, mContent);
		}
		return (T) mContent;
	}
}
