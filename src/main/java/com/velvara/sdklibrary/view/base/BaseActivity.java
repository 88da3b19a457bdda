/*
 * Gives SDK activity screens a shared setup: onCreate inflates a layout named by the subclass,
 * fetches the shared managers, runs the subclass hooks, and then restyles the window according to
 * the display mode. The mode picks the window's position, size and entry animation, and whether a
 * touch outside finishes the activity. Widths are taken as a fraction of the current screen width,
 * chosen by orientation. findView resolves view ids by name, so layouts and ids are looked up at
 * run time through ResourceUtils rather than through generated constants.
 */
package com.velvara.sdklibrary.view.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.DensityUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.AppManager;

/**
 * Base for SDK screens shown in an activity. The int given to the constructor is the window
 * display mode (see applyWindowStyle); the layout comes from getLayoutName().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Filled by initServices before initData runs, so all four hooks can use both managers.
     */
    protected AppManager viewManager;
    protected SdkManager dataStore;

    /**
     * Read once, in onCreate. Values 0 to 5 have a branch in applyWindowStyle; any other value
     * only clears the dim and the background.
     */
    private int displayMode;
    private View rootView;

    public BaseActivity(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the window is restyled, so the hooks in createContentView
        // run while the window still has its theme defaults.
        setContentView(createContentView());
        applyWindowStyle(displayMode);
    }

    /**
     * rootView is stored before the hooks run, so findView works inside them. Hook order is
     * services, data, views, then listeners, as in BaseContentView.
     */
    public View createContentView() {
        int layoutResId = ResourceUtils.getResourceId(this, "layout", getLayoutName());
        View contentView = LayoutInflater.from(this).inflate(layoutResId, null, false);
        // A minimum width far beyond any screen makes the root take whatever width the window
        // allows instead of shrinking to its children. The window width itself comes from
        // applyWindowStyle.
        contentView.setMinimumWidth(10000);
        rootView = contentView;
        initServices();
        initData();
        initViews();
        initListeners();
        return contentView;
    }

    private void initServices() {
        viewManager = AppManager.getInstance(getApplication());
        dataStore = SdkManager.getInstance(this);
    }

    protected abstract String getLayoutName();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(String idName) {
        int idValue = ResourceUtils.getResourceId(this, "id", idName);
        return (T) rootView.findViewById(idValue);
    }

    // 根据显示模式设置窗口的位置、尺寸和动画
    private void applyWindowStyle(int displayMode) {
        Window window = getWindow();
        if (window != null) {
            // Every mode, including unlisted ones, gets no dimming and a transparent window
            // background; only the switch below differs per mode.
            window.setDimAmount(0f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Orientation is read once here; the side and centre modes use it to pick a smaller
            // fraction in landscape.
            boolean isLandscape = AppUtils.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
            switch (displayMode) {
                // Mode 1 only moves the window to the bottom and keeps the width, height and
                // animation the theme already set.
                case 1:
                    // 底部弹出对话框
                    wlp.gravity = Gravity.BOTTOM;
                    break;
                // Modes 2 and 3 are full-height side panels. On a 1080-pixel-wide portrait screen
                // the width is (int)(1080 * 0.85) = 918; in landscape it is half the screen width.
                // A touch outside finishes the activity.
                case 2:
                    // 左侧弹出对话框
                    wlp.width = (int) (DensityUtils.getScreenWidth(this) * (isLandscape ? 0.5 : 0.85));
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.START;
                    wlp.windowAnimations = ResourceUtils.getResourceId(this, "style", "MyDialogLeftAnim");
                    setFinishOnTouchOutside(true);
                    break;
                case 3:
                    // 右侧弹出对话框
                    wlp.width = (int) (DensityUtils.getScreenWidth(this) * (isLandscape ? 0.5 : 0.85));
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.END;
                    wlp.windowAnimations = ResourceUtils.getResourceId(this, "style", "MyDialogRightAnim");
                    setFinishOnTouchOutside(true);
                    break;
                // Mode 0 centres a window with wrapped height, 90% of the width in portrait (972
                // of 1080) or 55% in landscape, and ignores touches outside. It reuses the
                // right-side animation style.
                case 0:
                    // 居中对话框
                    wlp.width = (int) (DensityUtils.getScreenWidth(this) * (isLandscape ? 0.55 : 0.9));
                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.windowAnimations = ResourceUtils.getResourceId(this, "style", "MyDialogRightAnim");
                    setFinishOnTouchOutside(false);
                    break;
                // Mode 4 sets full size only, keeping the theme's gravity and animation.
                case 4:
                    // 全屏
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                case 5:
                    // 居中,尺寸自适应
                    wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.windowAnimations = ResourceUtils.getResourceId(this, "style", "MyDialogRightAnim");
                    setFinishOnTouchOutside(false);
                    break;
            }
            // The attributes are written back so the window applies the changed fields.
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs here, so a rotation that reaches this callback does not
        // recompute the window size chosen in onCreate.
        super.onConfigurationChanged(newConfig);
    }

}
