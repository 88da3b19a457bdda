/*
 * A single shared registry of RedDotRadioButton instances that keeps at most one of them checked.
 * register adds buttons, and selectButton records the chosen button and unchecks every other
 * button that is still reachable.
 */
package com.velvara.sdklibrary.widget.redDot;

import com.velvara.sdklibrary.cache.UserDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 红点管理
 */
public class RedDotManager {

    /**
     * Buttons are held weakly, so the buttons of a closed screen can be freed.
     */
    private List<WeakReference<RedDotRadioButton>> buttons;

    private RedDotRadioButton checkedButton;

    private volatile static RedDotManager instance;

    public RedDotManager() {
        buttons = new ArrayList<>();
    }

    public static RedDotManager getInstance() {
        // 双重判空，线程安全
        if (instance == null) {
            // The instance field is volatile, so a thread that skips the lock still sees a fully
            // built manager.
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    public void register(RedDotRadioButton button) {
        buttons.add(new WeakReference<>(button));
    }

    public void selectButton(RedDotRadioButton button) {
        this.checkedButton = button;
        for (WeakReference<RedDotRadioButton> reference : buttons) {
            RedDotRadioButton other = reference.get();
            if (other != null && other != button) {
                // Calls setChecked directly rather than going through a click, so no change
                // listener fires and no further selection starts.
                other.setChecked(false);
            }
        }
    }
}
