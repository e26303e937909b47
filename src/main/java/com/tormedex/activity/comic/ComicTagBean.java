/*
 * Plain serializable holder for one chapter tag: its title, whether it is the chosen tag, and two
 * ints set by the constructor.
 */
package com.tormedex.activity.comic;

import java.io.Serializable;

public class ComicTagBean implements Serializable {
    public int index;
    public int dis;
    public String title;
    public boolean isSelected;
    public ComicTagBean(int index, int dis, String title, boolean isSelected) {
        this.index = index;
        this.dis = dis;
        this.title = title;
        this.isSelected = isSelected;
    }
}
