/*
 * Builds a grid of emoji buttons that edits an attached EditText: a button inserts its emoji's
 * name text covered by an image span, or, for the item named 删除, deletes before the cursor. Each
 * emoji image loads asynchronously by index and is attached to its button on the main thread, and
 * those loads are unsubscribed on detach. A TextWatcher on the EditText turns a single backspace
 * over the closing ] of a five-character token starting with [: into removal of the whole token.
 * setEditText must be called before a button is clicked, since both edit paths use editText
 * without a null check.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.utils.UtilsRx;
import com.jalledex.R;
import com.jalledex.helper.EmojiLoader;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.span.IconSpan;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 编辑框做表情包发送订制器
 */
public class FaceView extends BaseCustomLayout {

    private FrameLayout container;
    private CompositeSubscription subscriptions;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Places buttons absolutely by margins in an 8-column grid of square cells one eighth of the
     * screen width; on a 1080 px screen cells are 135 px, so index 10 lands at column 2, row 1,
     * with margins 270 and 135.
     */
    private void populateFaces(FrameLayout container) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int horizontalColumns = 8;
        int cellSize = dm.widthPixels / horizontalColumns;

        // A new CompositeSubscription collects every image load started below so
        // onDetachedFromWindow can cancel them together.
        subscriptions= new CompositeSubscription();

        for (int i = 0; i < EmojiLoader.getEmojiNames().length; i++) {

            int currentcolumn = i % horizontalColumns;
            int currentrow = i / horizontalColumns;
            float l = 0;
            if(currentcolumn==0){
                l=0;
            }else{
               l=cellSize*currentcolumn;
            }
            float top = cellSize*currentrow;
            final ImageButton imageButton = new ImageButton(getContext());
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set only when the image load emits, so clicks on a button whose
                    // emoji has not loaded yet do nothing.
                    EmojiLoader.EmojiItem item = (EmojiLoader.EmojiItem) v.getTag();
                    if (item == null) {
                        return;
                    }
                    if (item.name.compareToIgnoreCase("删除") == 0) {
                       deleteBeforeCursor();
                    } else {
                      insertFace(item);


                    }


                }
            });
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellSize, cellSize);
            lp.leftMargin = (int) l;
            lp.topMargin = (int) top;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            imageButton.setLayoutParams(lp);
            container.addView(imageButton);

            // Observed on the main thread because the result changes the view; each subscriber
            // captures its own button, so results land in the right cell whatever order the loads
            // finish in.
            subscriptions.add(EmojiLoader.loadEmoji(i).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new AutoUnsubscriber() {
                        @Override
                        public void onNext(Object o) {
                            EmojiLoader.EmojiItem item = (EmojiLoader.EmojiItem) o;
                            imageButton.setTag(item);
                            imageButton.setImageBitmap(item.bitmap);

                        }
                    }));

        }

        // The container is sized to four rows of cells, e.g. 540 px for 135 px cells.
        container.getLayoutParams().height=cellSize*4;
        container.requestLayout();
    }


    private EditText editText;

    // 插入新表情
    private void insertFace(EmojiLoader.EmojiItem iconBitmap) {
        // The span covers exactly the inserted name, so that text is drawn as the bitmap. The
        // check refuses an insert that would reach the limit, not only exceed it: with a limit of
        // 10, five existing characters plus a five-character name are refused.
        int start = editText.getSelectionStart();


        if (editText.getText().length() + iconBitmap.name.length() >= maxInputLength) {
            ToastUtils.showToast("文字长度最多到" + maxInputLength+"字");
            return;
        }
        editText.getText().insert(start, iconBitmap.name);
        IconSpan span = new IconSpan(getContext(), iconBitmap.bitmap);
        editText.getText().setSpan(span, start, start + iconBitmap.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Defaults to no practical limit; setInputMax changes it.
     */
    private int maxInputLength =Integer.MAX_VALUE;

    /**
     * Returns how many characters were removed: 5 when the five characters before the cursor start
     * with [: and end with ], otherwise 1, or 0 when the cursor is at the start. Only the
     * selection start is used, so a selected range is not removed as a whole.
     */
    private int deleteBeforeCursor() {
        int position = editText.getSelectionStart();
        int result = 0;
        if (position > 0) {
            Editable oEditable = editText.getText();
            if (position >= 5) {
                CharSequence cs = oEditable.subSequence(position - 5, position);

                if (cs.toString().startsWith("[:") && cs.toString().endsWith("]")) {
                    oEditable.delete(position - 5, position);
                    result = 5;
                }
            }
            if (result <= 0) {
                oEditable.delete(position - 1, position);
                editText.setSelection(position-1);
                result = 1;


            }
        }
        return result;
    }

    @Override
    protected void initViews() {
        container = (FrameLayout) findViewById(R.id.ViewContainer);
        populateFaces(container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.face_layout;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending emoji loads and removes the watcher so the EditText stops calling back
        // into this view.
        UtilsRx.unsubscribe(subscriptions);
        if (editText!=null)
            editText.removeTextChangedListener(textWatcher);
        super.onDetachedFromWindow();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


        // Records the position only when exactly the one removed character is ] and the four
        // before it start with [:; any other change, including pure insertions, resets
        // pendingBracketPos to 0. Example: deleting ] at index 6 of "hi[:ab]" checks "[:ab" at 2
        // to 6 and records 6.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
             //输入框的内容 如果选中的内容等于表情的特征值（‘]’）就记录下当前输入框的光标位置，在afterTextChanged时处理
              CharSequence currentChangedContent = s.subSequence(start, start + before);
              String  changedString= currentChangedContent.toString();
              if ( changedString.compareTo("]")==0){
                  int startIndex=start-4;
                  if (startIndex>=0){
                      CharSequence faceSequence=s.subSequence(startIndex,start);
                      if (faceSequence.toString().startsWith("[:")) {
                          pendingBracketPos=start;
                      }
                  }else {
                      pendingBracketPos=0;
                  }

              }else {
                  pendingBracketPos=0;
              }

        }

        // Puts the deleted ] back at the recorded position and then runs deleteBeforeCursor, which
        // removes the whole five-character token when the cursor sits just after the restored ].
        // The edits here re-enter this watcher, but those changes are not a lone ], so nothing
        // stays pending.
        @Override
        public void afterTextChanged(Editable s) {

              if (  pendingBracketPos>0){
                  editText.getText().insert( pendingBracketPos, "]");
                  deleteBeforeCursor() ;
                  pendingBracketPos=0;
              }

        }

    };
   private int pendingBracketPos=0;

    /**
     * Each call adds the watcher to the given EditText; the reference is also used by insertFace
     * and deleteBeforeCursor.
     */
    public void setEditText(EditText editText){
       this.editText= editText;
        this.editText.addTextChangedListener(textWatcher);
    }


    public void setInputMax(int inputMax){
        this.maxInputLength=inputMax;
    }
}
