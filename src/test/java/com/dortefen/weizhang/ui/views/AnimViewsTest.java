/*
 * Robolectric tests for two animated views. The first draws a 200x100 RadianAnimView onto a Canvas
 * that records the bounds of each path drawn, and checks that setting controlY to the full height
 * brings the curve down to the bottom edge. The second calls onAnimationEnd by hand on a
 * RotateRelativeLayout to run it through two flips. It checks that the listener hears a first-half
 * end and then a second-half end for each flip, and that a Rotate3dAnimation is installed between
 * the two halves.
 */
package com.dortefen.weizhang.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.anim.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The animated views: the radian bump and the flipping layout. */
public class AnimViewsTest extends AppTest {

    @Test
    public void theBumpReachesTheBottomAtFullControlY() {
        RadianAnimView view = new RadianAnimView(Robolectric.setupActivity(Activity.class), null);
        // Measure and layout fix the view's size at 200x100 before drawing, so the curve has a
        // known height of 100 to reach.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // 100 equals the laid-out height, which the assertion below checks against the path's
        // bottom with a tolerance of 1 pixel.
        view.setControlY(100);
        final RectF bump = new RectF();
        // Only drawPath is overridden, so each path the view draws overwrites bump with its
        // bounds. If the view draws several paths, the last one is the one asserted.
        view.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(bump, true);
            }
        });
        // at full controlY the bump's peak reaches the view's bottom
        assertEquals(100f, bump.bottom, 1f);
    }

    @Test
    public void eachFlipTurnsBackFromTheOtherSideAfterItsFirstHalf() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RotateRelativeLayout layout = new RotateRelativeLayout(activity, null);
        // The layout is put into a live activity's content view so that it is attached to a window
        // while its animations are set.
        activity.setContentView(layout);
        final List<String> ends = new ArrayList<String>();
        layout.setOnAnimationCenter(new RotateRelativeLayout.AnimationCenterListener() {
            public void onFirstHalfEnd(RotateRelativeLayout.RotateType rotateType) { ends.add("first"); }
            public void onSecondHalfEnd(RotateRelativeLayout.RotateType rotateType) { ends.add("second"); }
        });
        for (int flip = 0; flip < 2; flip++) {
            // startAnimation only installs the animation here. No frames are run, and the test
            // reports each half's end itself.
            layout.startAnimation(new Rotate3dAnimation(0, 90, 0, 0, 310.0f, true));
            // the ends of the two halves, as the parent reports them once each is drawn out
            layout.onAnimationEnd();
            // Between the two ends the layout must again hold a Rotate3dAnimation, the second half
            // that turns the view back. The next onAnimationEnd ends that second animation.
            assertTrue(layout.getAnimation() instanceof Rotate3dAnimation);
            layout.onAnimationEnd();
        }
        // Order across both rounds must be exact, so a second flip has to behave like the first
        // rather than keep state from it.
        assertEquals(Arrays.asList("first", "second", "first", "second"), ends);
    }
}
