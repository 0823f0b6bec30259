/*
 * Plain data holder for one group of junk entries. It holds a group id taken from the constants
 * below, a name, a size, a list of child JunkInfo items and several display flags. Every field is
 * public and mutable, and the class has no logic of its own.
 */
package com.bralario.Junk;

import java.util.ArrayList;

public class JunkGroup {
    /**
     * The eighteen group ids cover each value from 0 to 17 exactly once, so no two constants
     * collide.
     */
    public static final int GROUP_TITLE_1 = 1;
    public static final int GROUP_TITLE_2 = 7;
    public static final int GROUP_ADV = 15;
    public static final int GROUP_APK = 10;
    public static final int GROUP_APPCACHE = 3;
    public static final int GROUP_APPFILES = 9;
    public static final int GROUP_APPLEFT = 16;
    public static final int GROUP_CACHE = 2;
    public static final int GROUP_DAT = 6;
    public static final int GROUP_DOWNLOAD = 13;
    public static final int GROUP_EMPTY = 8;
    public static final int GROUP_GIF = 11;
    public static final int GROUP_INFO = 0;
    public static final int GROUP_LOG = 5;
    public static final int GROUP_PROCESS = 17;
    public static final int GROUP_SCREENSHOT = 14;
    public static final int GROUP_THUMB = 12;
    public static final int GROUP_TMP = 4;
    public boolean checked = false;
    /**
     * Starts as an empty list rather than null, so children can be added without a null check.
     */
    public ArrayList<JunkInfo> mChildren = new ArrayList<>();
    public int GroupId;
    public boolean isInfo = false;//只显示数据 ， 不查询

    /**
     * Starts at 0 and is not changed anywhere in this class.
     */
    public int updown = 0;

    public boolean isAds = false;
    public boolean isTitle = false;
    public boolean isDraw = false;
    public boolean isVisible = true;

    public String mName;
    public long mSize;
}
