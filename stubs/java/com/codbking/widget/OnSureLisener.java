// Stand-in for the date picker dialog library (com.codbking.widget): callback with the picked date.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
