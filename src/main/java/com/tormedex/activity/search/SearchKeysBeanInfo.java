/*
 * Serializable holder whose only field carries one auto-search result bean.
 */
package com.tormedex.activity.search;

import com.tormedex.bean.AutoSearchLenovoBeanInfo;

import java.io.Serializable;

public class SearchKeysBeanInfo implements Serializable {
    public AutoSearchLenovoBeanInfo mSearchKeys;
}
