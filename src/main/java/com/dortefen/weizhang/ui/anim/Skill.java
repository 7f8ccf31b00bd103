package com.dortefen.weizhang.ui.anim;

/**
 * The easing curves the animations use.
 */
public enum Skill {
    QuadEaseInOut;

    public BaseEasingMethod getMethod(float duration) {
        return new com.dortefen.weizhang.ui.anim.QuadEaseInOut(duration);
    }
}
