package com.tormedex.database.bean;

import java.io.Serializable;

/**
 * A cached server answer (table "http_cache", keyed by url). BookApi stores the store home under
 * "258" + actionUrl; the category page is stored under "264". response is the raw answer text,
 * gmt_create the write time in epoch milliseconds as text.
 */
public class HttpCacheInfo implements Serializable {

    public String url;
    public String response;
    public String gmt_create;
}
