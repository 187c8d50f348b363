// Stand-in for the date picker dialog library (com.codbking.widget): which fields the dialog picks.
package com.codbking.widget.bean;

public enum DateType {
    /** Year, month and day. */
    TYPE_YMD
}
