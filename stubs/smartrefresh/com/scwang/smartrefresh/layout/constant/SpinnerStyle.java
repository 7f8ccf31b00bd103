// Stand-in for SmartRefreshLayout 1.0.x's constant.SpinnerStyle: how a header moves while pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
