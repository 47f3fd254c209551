/*
 * Orders AttendanceStatus items by the minute value that DateUtils.getMinute derives from each
 * time string, smaller first. A negative result puts lhs before rhs.
 */
package com.dormenix.classface.bean;

import com.dormenix.edus.base.utils.DateUtils;

import java.util.Comparator;

public class SortComparator implements Comparator<AttendanceStatus> {

    @Override
    public int compare(AttendanceStatus lhs, AttendanceStatus rhs) {
        return DateUtils.getMinute(lhs.time) - DateUtils.getMinute(rhs.time);
    }

}
