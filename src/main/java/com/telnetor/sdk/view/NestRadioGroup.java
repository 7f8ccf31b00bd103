/*
 * Makes RadioButtons at any depth behave as one exclusive group. After inflation, bindButtons
 * walks the subtree depth-first, gives each button without an id a generated one, and attaches the
 * shared childListener. A check then routes through setCheckedId, which unchecks the previous
 * button, checks the new one, records its id and notifies the group listener. Buttons added after
 * inflation are not bound.
 */
package com.telnetor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside it (each channel row holds its
 * button among an icon and texts). Checking one unchecks the others; disabling the group disables
 * its buttons.
 */
public class NestRadioGroup extends LinearLayout {

    /**
     * -1 means no button is checked.
     */
    private int checkedId = -1;
    /**
     * Re-entry guard, true while setCheckedId toggles buttons itself, so the callbacks those
     * toggles cause are ignored instead of recursing.
     */
    private boolean settingCheck = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored. A user can only check a radio button, so only a check
            // can move the selection.
            if (settingCheck || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    private void bindButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // Selection is stored and looked up by id, so each button needs one.
                // generateViewId gives an id that is not reused in this process.
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                button.setOnCheckedChangeListener(childListener);
                // A button checked in XML becomes the selection. If several are checked, each
                // later one unchecks the earlier, so the last in tree order wins.
                if (button.isChecked()) {
                    setCheckedId(button.getId());
                }
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child);
            }
        }
    }

    private void setCheckedId(int id) {
        // Re-checking the current button is a no-op and fires no listener.
        if (id == checkedId) {
            return;
        }
        settingCheck = true;
        if (checkedId != -1) {
            // findViewById searches the whole subtree, so it reaches buttons at any depth. If two
            // buttons share an id, only the first one found is toggled.
            View old = findViewById(checkedId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
        View current = findViewById(id);
        if (current instanceof RadioButton) {
            ((RadioButton) current).setChecked(true);
        }
        // The guard is cleared before checkedId changes and the listener runs. A listener that
        // checks another button therefore goes through the normal path.
        settingCheck = false;
        checkedId = id;
        if (onCheckedChangeListener != null) {
            // A selection made during inflation is not reported, because no listener can be set on
            // the group before it exists.
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * -1 while no button is checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Reaches buttons at any depth, while other children keep their enabled state.
        setButtonsEnabled(this, enabled);
    }

    private void setButtonsEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setEnabled(enabled);
            } else if (child instanceof ViewGroup) {
                setButtonsEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
