/*
 * Extends JumpBean with a title and content used for sharing.
 */
package com.dortefen.wbche.mode;

import com.dortefen.weizhang.beans.JumpBean;

public interface ShareJumpBean extends JumpBean {
    String getShareTitle();

    String getShareContent();
}
