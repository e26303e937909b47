/*
 * Local file shelf contract. FileBean lists refresh the local view and the index view, each with a
 * file name, and additions, deletions and selection changes are reported separately.
 */
package app.view;

import java.util.ArrayList;

import model.FileBean;

public interface ShelfBookView extends app.base.BaseView {

    void refreshLocalInfo(ArrayList<FileBean> fileBeanArrayList, String fileName);

    void refreshIndexInfo(ArrayList<FileBean> fileBeanArrayList, String fileName);

    void refreshIndexError();

    void deleteBean(ArrayList<FileBean> fileBeanArrayList);

    void bookAddComplete(ArrayList<FileBean> fileBeanArrayList);

    void bookAdded(FileBean fileBean);

    void refreshSelectState();
}
