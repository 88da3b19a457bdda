/*
 * Gives SDK dialogs the same setup as the activity base: onCreate inflates the named layout,
 * registers the dialog with the view manager, runs the subclass hooks and installs the content.
 * Window styling is separate and happens on each show, using the display mode from the constructor
 * and the orientation at that moment. Compared with the activity version, the side modes become
 * bottom sheets in portrait and the centre mode gets a fixed height. Mode 6 adds a wrapped-height
 * centre dialog that closes on an outside touch.
 */
package com.velvara.sdklibrary.view.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected AppManager viewManager;
    protected SdkManager dataStore;

    protected Context context;
    /**
     * Chooses the applyWindowStyle branch on every show. Values outside 0 to 6 leave only the dim
     * and background changes.
     */
    private int displayMode;
    private View contentView;

    public BaseDialog(@NonNull Context context, int displayMode) {
        // The dialog theme is found by name at run time, so a style resource with that name must
        // exist.
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialogStyle"));
        this.displayMode = displayMode;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createContentView runs the hooks here, so they do not run again on later shows.
        setContentView(createContentView());
    }

    public View createContentView() {
        int layoutResId = ResourceUtils.getResourceId(context, "layout", getLayoutName());
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        // Same oversized minimum width as the activity base, so the root takes the full width the
        // window allows.
        contentView.setMinimumWidth(10000);
        this.contentView = contentView;
        initServices();
        initData();
        initViews();
        initListeners();
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        // Styled after super.show(), so each showing reads the current orientation. A dialog shown
        // again after a rotation gets sizes for the new orientation.
        applyWindowStyle(displayMode);
    }

    private void initServices() {
        this.viewManager = AppManager.getInstance((Application) context.getApplicationContext());
        // Registers this dialog with the view manager each time createContentView runs.
        this.viewManager.addDialog(this);
        this.dataStore = SdkManager.getInstance(context);
    }

    protected abstract String getLayoutName();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(String idName) {
        int idValue = ResourceUtils.getResourceId(getContext(), "id", idName);
        return (T) contentView.findViewById(idValue);
    }

    // 根据显示模式设置窗口的位置、尺寸和动画
    private void applyWindowStyle(int displayMode) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            boolean isLandscape = AppUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE;
            switch (displayMode) {
                case 1:
                    // 底部弹出对话框
                    wlp.gravity = Gravity.BOTTOM;
                    break;
                // In portrait, modes 2 and 3 fill the width and take 60% of the screen height at
                // the bottom corner, for example (int)(2340 * 0.6) = 1404. In landscape they are
                // full-height panels half the screen wide. They leave cancel-on-outside-touch
                // unchanged.
                case 2:
                    // 左侧弹出对话框
                    wlp.width = isLandscape ? (int) (DensityUtils.getScreenWidth(getContext()) * 0.5) : WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = isLandscape ? WindowManager.LayoutParams.MATCH_PARENT : (int) (DensityUtils.getScreenHeight(getContext()) * 0.6);
                    wlp.gravity = isLandscape ? Gravity.START : Gravity.START | Gravity.BOTTOM;
                    wlp.windowAnimations = ResourceUtils.getResourceId(getContext(), "style", "MyDialogLeftAnim");
                    break;
                case 3:
                    // 右侧弹出对话框
                    wlp.width = isLandscape ? (int) (DensityUtils.getScreenWidth(getContext()) * 0.5) : WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = isLandscape ? WindowManager.LayoutParams.MATCH_PARENT : (int) (DensityUtils.getScreenHeight(getContext()) * 0.6);
                    wlp.gravity = isLandscape ? Gravity.END : Gravity.END | Gravity.BOTTOM;
                    wlp.windowAnimations = ResourceUtils.getResourceId(getContext(), "style", "MyDialogRightAnim");
                    break;
                // Mode 0 has a fixed size. On a 1080 by 2340 portrait screen it is (int)(1080 *
                // 0.80) = 864 wide and (int)(2340 * 0.60) = 1404 high; in landscape the fractions
                // become 0.55 and 0.70.
                case 0:
                    // 居中对话框
                    wlp.width = (int) (DensityUtils.getScreenWidth(getContext()) * (isLandscape ? 0.55 : 0.80));
                    wlp.height = (int) (DensityUtils.getScreenHeight(getContext()) * (isLandscape ? 0.70 : 0.60));
                    wlp.gravity = Gravity.CENTER;
                    wlp.windowAnimations = ResourceUtils.getResourceId(getContext(), "style", "MyDialogRightAnim");
                    setCanceledOnTouchOutside(false);
                    break;
                case 4:
                    // 全屏
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                // Mode 5 wraps both dimensions and centres the window, so the layout's own size
                // decides how big it is.
                case 5:
                    // 居中,尺寸自适应
                    wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.windowAnimations = ResourceUtils.getResourceId(getContext(), "style", "MyDialogRightAnim");
                    setCanceledOnTouchOutside(false);
                    break;
                // Mode 6 matches mode 0's width but wraps the height and lets an outside touch
                // cancel the dialog.
                case 6:
                    // 居中对话框,高度自适应,点击外部可取消
                    wlp.width = (int) (DensityUtils.getScreenWidth(getContext()) * (isLandscape ? 0.55 : 0.80));
                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.windowAnimations = ResourceUtils.getResourceId(getContext(), "style", "MyDialogRightAnim");
                    setCanceledOnTouchOutside(true);
                    break;
            }
            window.setAttributes(wlp);
        }
    }

}
