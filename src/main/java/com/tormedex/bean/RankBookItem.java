/*
 * Base for list entries told apart by the int beanType, which getRankBooksWhitBeanType sets on
 * books.
 */
package com.tormedex.bean;

import java.io.Serializable;

public class RankBookItem implements Serializable {
    public int beanType;
    public int getBeanType() {
        return beanType;
    }
}
