/*
 * One scanned junk item or tree node, with path, package, names, size, type, selection and
 * visibility flags, and nested children. Items order by size alone.
 */
package com.bralario.Junk;

import java.util.ArrayList;

public class JunkInfo implements Comparable<JunkInfo> {
    public ArrayList<JunkInfo> mChildren = new ArrayList<>();
    public int groupId = 0;//分组id
    public boolean checked = true;//是否选中
    public String endswith = "file";//文件后缀
    public String name;
    public String mPackageName;
    public String mPath;
    public String subName;
    public long mSize;
    public int subType;
    public boolean mIsVisible = false;//分组显示时，此元素是否显示
    public boolean mIsChild = true;//是否是二级节点，一个组group可以有多个child子节点

    @Override
    public int compareTo(JunkInfo junkInfo) {
        // Compares the sizes directly instead of subtracting them, so long values cannot overflow
        // an int. For example, sizes 5 and 9 give -1, so a sort puts items in ascending size.
        if (mSize > junkInfo.mSize)
            return 1;
        else if (mSize < junkInfo.mSize)
            return -1;
        else
            return 0;
    }

}
