package com.rendara.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 排序类
 *
 * @see {@link #FILE_COMPARATOR}
 * @see {@link #STRING_COMPARATOR}
 *
 */
public final class SortComparator implements Comparator {
  /**
   * Shared stateless instances: mode 0 expects File elements, mode 1 expects Strings.
   */
  public static final SortComparator FILE_COMPARATOR = new SortComparator(0);
  public static final SortComparator STRING_COMPARATOR = new SortComparator(1);
  /**
   * The <code>SortComparator</code> method type. 
   */
  public final int mode;

  /**
   * Constructor.
   * 
   * @param mode the <code>SortComparator</code> type.
   */
  public SortComparator(int mode) {
    this.mode = mode;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public final int compare(Object object1, Object object2) {
    int result;
    // Only mode 0 compares Files; every other mode casts to String, so a mismatched element type
    // throws ClassCastException.
    switch (mode) {
    case 0:
      result = MacGenType.compareFileByLastChar((File) object1, (File) object2);
      break;

    default:
      result = MacGenType.compareByLastChar((String) object1, (String) object2);
      break;
    }
    return result;
  }
}
