// Stand-in for the FloatWindow library (com.yhao.floatwindow): the floating window that is shown.
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    View getView();
}
