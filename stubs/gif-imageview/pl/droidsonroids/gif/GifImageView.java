// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView. The served library
// (pl.droidsonroids.gif:android-gif-drawable) decodes with native code that cannot load on this
// host, so the stand-in is a plain ImageView: it shows what it is given like any ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
