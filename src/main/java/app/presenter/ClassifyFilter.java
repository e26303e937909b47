package app.presenter;

/**
 * The filter a category page lists books by: the category it was opened on, and the choices made
 * in its header (shared between the page and its presenter).
 */
public class ClassifyFilter {

    public String categoryId;
    public String categoryName;

    public String oid;
    public String cid;
    public String tid;
    public String sort;
    public String status;
    public String extra;
}
