/*
 * A RadioGroup for RedDotRadioButton children, which are RelativeLayouts rather than RadioButtons,
 * so the group tracks them itself. A hierarchy listener hooks each such child as it is added. The
 * child's check changes then flow into dispatchCheckedChanged, which tells this group's listener
 * and has the shared RedDotManager uncheck every other registered button. The manager is a single
 * instance, so exclusivity covers all registered buttons, not only the ones in this group.
 */
package com.velvara.sdklibrary.widget.redDot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * 红点单选按钮组
 */
public class RedDotImageRadioGroup extends RadioGroup{

    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == RedDotImageRadioGroup.this && child instanceof RedDotRadioButton) {
                ((RedDotRadioButton) child).setOnChildCheckedChangeListener(new RedDotRadioButton.OnChildCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RedDotRadioButton view, boolean checked) {
                        dispatchCheckedChanged(view, checked);
                    }
                });

                // Registers with the singleton, which keeps weak references to buttons from every
                // group.
                manager.register((RedDotRadioButton) child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RedDotImageRadioGroup.this && child instanceof RedDotRadioButton) {
                ((RedDotRadioButton) child).setOnChildCheckedChangeListener(null);
            }
        }
    };

    public interface OnCheckedListener {
        void onChecked(RedDotRadioButton view, int checkedId, boolean checked);
    }

    private OnCheckedListener checkedListener;

    private RedDotManager manager;

    public RedDotImageRadioGroup(Context context) {
        this(context, null);
    }

    public RedDotImageRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Installed in the constructor, so children inflated from XML are hooked as they are
        // added.
        super.setOnHierarchyChangeListener(hierarchyListener);

        manager = RedDotManager.getInstance();
    }

    public void dispatchCheckedChanged(RedDotRadioButton view, boolean checked) {
        if (checkedListener != null) {
            checkedListener.onChecked(view, view.getId(), checked);
        }

        // Runs even when checked is false, so a toggle-off still unchecks all other registered
        // buttons.
        manager.selectButton(view);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.checkedListener = listener;
    }


}
