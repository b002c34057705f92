/*
 * Orders BoshengPlayerListDirBean items by ascending row number, returning the difference of the
 * two getRowNum values.
 */
package com.pelmevia.model;

import java.util.Comparator;

public class DirListComparator implements Comparator<BoshengPlayerListDirBean> {

    @Override
    public int compare(BoshengPlayerListDirBean dir1, BoshengPlayerListDirBean dir2) {
        return dir1.getRowNum() - dir2.getRowNum();
    }

}
