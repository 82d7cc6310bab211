/*
 * Keeps the chosen sort method and maps it to a comparator; date, the only method, orders
 * PicFileInfo by addedDate, newest first.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.ui.model.PicFileInfo;

import java.util.Comparator;

/**
 * Gives the comparator for sorting picture files by the chosen method.
 */
public class FileSortHelper {

    public enum SortMethod {
        date
    }

    private SortMethod sortMethod = SortMethod.date;

    /**
     * Newest first.
     */
    private final Comparator<PicFileInfo> dateComparator = new Comparator<PicFileInfo>() {
        @Override
        public int compare(PicFileInfo lhs, PicFileInfo rhs) {
            long left = lhs.addedDate;
            long right = rhs.addedDate;
            // Compares rather than subtracts, since a long difference cast to int can overflow;
            // addedDate 200 against 100 gives -1, so 200 sorts first.
            return left < right ? 1 : (left == right ? 0 : -1);
        }
    };

    public void setSortMethod(SortMethod sortMethod) {
        this.sortMethod = sortMethod;
    }

    public Comparator<PicFileInfo> getComparator() {
        switch (sortMethod) {
            case date:
            default:
                return dateComparator;
        }
    }
}
