package model;

/**
 * One local file in the shelf's local-book lists (ShelfBookView).
 */
public class FileBean {
}
