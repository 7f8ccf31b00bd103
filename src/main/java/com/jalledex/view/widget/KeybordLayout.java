/*
 * Coordinates a vertical layout with the soft keyboard and with expandable panels. Keyboard
 * opening and closing are inferred from changes in the window's visible height, panels are pinned
 * to the bottom edge with heights animated between 0 and their first measured height, and Back or
 * loss of window focus collapses expanded panels. The listener hears keyboard changes with a null
 * view and panel animation progress with the panel's view.
 */
package com.jalledex.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bj58.android.common.utils.UtilsDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘输入法
 */
public class KeybordLayout extends LinearLayout {

    /**
     * Panel open and close animation length in milliseconds.
     */
    private final int animDuration = 250;

    private OnSoftKeyboardListener listener;
    private boolean keyboardVisible = false;


    /**
     * panelHeight holds the natural height captured at first layout and is the animation target;
     * expanded marks a panel that Back, focus loss or an opening keyboard will collapse.
     */
    class Panel {
        public View panelView;
        public boolean expanded;
        public int panelHeight;
    }

    private List<Panel> panels = new ArrayList<Panel>();

    public KeybordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private EditText editText;


    /**
     * Collapses at once, with no animation and no listener call, unlike hidePanels; accepts null
     * so the result of findVisiblePanel can be passed straight in.
     */
    private void hidePanel(Panel panel) {
        if (panel == null) return;
        //hide the panel
        panel.expanded = false;
        View panelView = panel.panelView;
        panelView.getLayoutParams().height = 0;
        KeybordLayout.this.requestLayout();
    }

    private Panel findVisiblePanel() {
     for (Panel pane:panels){
        if (pane.expanded)
            return pane;
     }
         return null;
    }

    /**
     * expanded is cleared before animating, so animatePanel runs each panel from panelHeight down
     * to 0.
     */
    public void hidePanels() {
        UtilsDevice.showAndHideKeybord(editText,0);

        for (Panel pane:panels){
           if (pane.expanded){
            pane.expanded=false;
            animatePanel(pane);
        }
     }
    }
    /**
     * Direction comes from panel.expanded: true animates 0 to panelHeight, false panelHeight to 0.
     * Each frame sets the height and requests layout. listener is called without a null check, so
     * it must be set before a panel animates.
     */
    private void animatePanel(final Panel panel) {

        ValueAnimator anim = ValueAnimator.ofInt(
                panel.expanded ? 0 : panel.panelHeight,
                panel.expanded ? panel.panelHeight : 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                View view = panel.panelView;
                int value = (Integer) va.getAnimatedValue();
                view.getLayoutParams().height = value;
                KeybordLayout.this.requestLayout();

                // While growing, the new height exceeds the last measured height and shown is
                // reported; while shrinking it is below it and hidden is reported.
                if (panel.panelView.getLayoutParams().height > panel.panelView.getMeasuredHeight()) {
                    listener.onKeyboardShown(panel.panelView);
                } else if (panel.panelView.getLayoutParams().height < panel.panelView.getMeasuredHeight()) {
                    listener.onKeyboardHidden(panel.panelView);
                }

            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int key = event.getKeyCode();
        // Back is consumed only while some panel is expanded; otherwise it goes on to normal
        // dispatch.
        if (KeyEvent.KEYCODE_BACK == key
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Panel panel = findVisiblePanel();
            if (panel != null) {
               hidePanels();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (panels.size()>0)
             for (int i=0;i<panels.size();i++){
                 Panel pane=panels.get(i);

                 // On the first layout the natural height is saved and the panel collapsed to 0; a
                 // panel measured at 0 keeps being re-read on later layouts.
                 if (pane.panelHeight==0){

                     pane.panelHeight=pane.panelView.getMeasuredHeight();
                     pane.panelView.getLayoutParams().height=0;
                 }
                 // Each panel is placed against the bottom edge of this layout, rising by its current
                 // height, which overrides the position LinearLayout gave it.
                 pane.panelView.layout(0, (b - t) - pane.panelView.getLayoutParams().height, r - l, b - t );

            }

    }


    /**
     * Visible frame height from the last reported keyboard change; 0 until the first global layout
     * records it.
     */
    int lastHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus is treated as the keyboard closing, but only once a listener is set.
        if (!hasFocus && listener != null) {
            hidePanels();
            keyboardVisible=false;
            listener.onKeyboardHidden(null);
        }

    }

    public final void setOnSoftKeyboardListener(final OnSoftKeyboardListener listener) {
        this.listener = listener;

        final View activityRootView = this;
        final ViewTreeObserver.OnGlobalLayoutListener layoutlistener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);


                int currentHeight = 0;
                currentHeight = r.height();
                System.out.println("" + currentHeight);

                // The first pass only records the height. A drop of more than 200 px counts as the
                // keyboard opening and a rise of more than 200 px as closing; smaller changes
                // return without updating lastHeight, so they are measured against the old
                // baseline. Example: 1800 to 1000 is a drop of 800, reported as shown.
                if (lastHeight != 0)
                    if (lastHeight == currentHeight)
                        return;
                    else if (lastHeight - currentHeight > 200) {//键盘打开
                        keyboardVisible = true;
                        KeybordLayout.this.listener.onKeyboardShown(null);
                        // An opening keyboard collapses the expanded panel immediately so the two
                        // do not stack.
                        hidePanel(findVisiblePanel());

                    } else if (currentHeight - lastHeight > 200) {//键盘关闭

                        keyboardVisible = false;
                        KeybordLayout.this.listener.onKeyboardHidden(null);
                    } else
                        return;


                lastHeight = currentHeight;

            }
        };


        // Each call registers another global layout listener.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutlistener);
    }

    public interface OnSoftKeyboardListener {
        void onKeyboardShown(View view);

        void onKeyboardHidden(View view);
    }

    public void setText(EditText editText) {
        this.editText = editText;
    }


}
