package model;

/**
 * The last book read, saved as JSON by the reader: a = book id, b = book name, c = introduction.
 */
public class ShareBookInfo {

    public String a;

    public String b;

    public String c;
}
