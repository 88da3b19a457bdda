/*
 * Shows a draggable floating ball in its own window through WindowManager. Its menu opens an
 * AccountDialog on one of four tabs, and its badges follow MessageManager's unread state. Touch
 * handling moves the window while dragging, snaps it to the nearer screen edge on release and then
 * schedules a hide. A Timer task posts to handler, which dims the ball and slides half of it past
 * the edge; a later touch or show() slides it back. isDockedRight, isHidePending and menuWidth are
 * shared by the touch, show, configuration and hide paths, and decide which side and distance each
 * animation uses.
 */
package com.velvara.sdklibrary.view.floatMenu;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.MessageManager;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.AppManager;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Shared by every scheduled hide and created at the end of initFloatView.
     */
    private Timer timer;
    private TimerTask hideTask;
    private MessageManager unreadMonitor;//订阅未读信息
    private AppManager viewManager;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private RelativeLayout logoLayout;
    private ImageView logoView;
    private LinearLayout menuLayout;

    private ImageView totalUnreadView, giftUnreadView, noticeUnreadView;
    private TextView accountText, giftText, noticeText, serviceText;

    private boolean isDragging;
    private boolean isDockedRight;  //标志是否停靠右侧
    /**
     * True from scheduleHide until the hide runs. A touch or show() animates the ball back in only
     * when it is false, meaning the ball is already tucked away.
     */
    private boolean isHidePending;  //标志是否准备隐藏
    private int screenWidth;        //屏幕宽度
    private int screenHeight;       //屏幕高度
    /**
     * Unconstrained measured width of the whole content, taken once in createContentView. Half of
     * it is the slide distance for hiding and showing.
     */
    private int menuWidth;          //menu宽度
    private float touchX;           //触摸点x坐标
    private float touchY;           //触摸点y坐标

    private final int hideWhat = 100;   //隐藏消息
    private final int dockWhat = 101;   //居边消息

    public FloatView(Context context) {
        super(context);
        unreadMonitor = MessageManager.getInstance(context);
        initFloatView(context);
        //订阅listener
        unreadMonitor.addListener(new MessageManager.StateListener() {
            @Override
            public void onRefreshStateChanged(boolean refreshing) {
                // The gift badge follows the refresh flag and the notice badge follows the notify
                // flag, and each change recomputes the combined badge on the logo.
                giftUnreadView.setVisibility(refreshing ? VISIBLE : GONE);
                toggleUnreadIcons();
            }

            @Override
            public void onUnreadChanged(boolean unreadNotify) {
                noticeUnreadView.setVisibility(unreadNotify ? VISIBLE : GONE);
                toggleUnreadIcons();
            }
        });
        // Requests gifts and notices once at construction. Their outcomes reach the badges through
        // the listener registered above.
        unreadMonitor.refreshGifts(null);
        unreadMonitor.refreshNotifies(null, 1);
    }

    private void toggleUnreadIcons() {
        // The total badge shows when either the gift badge or the notice badge is visible.
        int visibility = (giftUnreadView.getVisibility() == VISIBLE || noticeUnreadView.getVisibility() == VISIBLE) ? VISIBLE : GONE;
        totalUnreadView.setVisibility(visibility);
    }

    private void initFloatView(final Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // AppManager supplies the current activity that the menu dialogs are opened on.
        viewManager = AppManager.getInstance((Application) context.getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //获取屏幕宽度和高度
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        //设置layoutParams参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        // Overwrites the metrics height with the display's getHeight value before it is used for
        // the start position.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams.x = 0;
        // Starts at the left edge, a fifth of the way down; a height of 1920 gives y 384.
        layoutParams.y = screenHeight / 5;
        //设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createContentView(context));
        // The view adds itself to the window during construction, so creating a FloatView is
        // enough to put it on screen.
        windowManager.addView(this, layoutParams);
        // The timer exists only after the window is added, and scheduleHide relies on it.
        timer = new Timer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //获取屏幕宽度和高度
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //获取屏幕宽度和高度
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int x = layoutParams.x;
        int y = layoutParams.y;
        // Both orientations do the same thing: a right-docked ball moves to the new screen width,
        // and a left-docked one keeps its coordinates.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                if (isDockedRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                if (isDockedRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
        }
        windowManager.updateViewLayout(this, layoutParams); //横竖屏切换后更新视图位置
    }

    private View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(getContext(), "layout", "layout_float_view"), null);
        logoView = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(this.context, "id", "ivw_logo"));
        logoLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(this.context, "id", "rlt_logo"));
        menuLayout = (LinearLayout) contentView.findViewById(ResourceUtils.getResourceId(this.context, "id", "ll_menu"));

        totalUnreadView = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_total_unread"));
        giftUnreadView = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_gift_unread"));
        noticeUnreadView = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_notify_unread"));

        accountText = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_account"));
        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu entry closes the menu as well as opening its tab.
                menuLayout.setVisibility(View.GONE);
                openAccount();
                // 账号管理点击事件
            }
        });
        giftText = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift"));
        giftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGift();
                menuLayout.setVisibility(View.GONE);
                //我的礼包点击事件
            }
        });
        noticeText = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_notice"));
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotice();
                menuLayout.setVisibility(View.GONE);
                //消息中心点击事件
            }
        });
        serviceText = (TextView) contentView.findViewById(ResourceUtils.getResourceId(this.context, "id", "tvw_service"));
        serviceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openService();
                menuLayout.setVisibility(View.GONE);
                //客服中心点击事件
            }
        });

        contentView.setOnTouchListener(this);
        // Taps toggle the menu only when the touch sequence did not become a drag. onTouch returns
        // false, so this listener still receives the click.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDragging) {  //排除拖动时的点击事件
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                    } else {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //计算菜单栏宽度
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Measured with no size limits so menuWidth is known before the first layout pass.
        menuWidth = contentView.getMeasuredWidth();

        return contentView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels a pending hide, and release schedules a new one.
        cancelHideTask(); //停止定时隐藏任务

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the view, kept so the view does not jump under the
                // finger while dragging.
                touchX = event.getX();
                touchY = event.getY();
                logoView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "xf_icon"));
                layoutParams.alpha = 1f;
                windowManager.updateViewLayout(this, layoutParams);
                isDragging = false;
                // When the ball is already hidden, it slides back from half past the edge. For
                // example, with menuWidth 200 docked left, it starts at -100 and ends at 0.
                if (!isHidePending) {
                    int widthFrom = isDockedRight ? menuWidth / 2 : -menuWidth / 2;
                    ObjectAnimator.ofFloat(this, "translationX", widthFrom, 0).start(); //居边动画滑出
                }
                break;

            case MotionEvent.ACTION_UP:
                //如果手指离开屏幕时,坐标在屏幕左边,悬浮球居左显示
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer side. With screenWidth 1080, x 600 is at least 540 and goes
                // to x 1080 docked right, while x 300 goes to 0 docked left.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    isDockedRight = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    isDockedRight = false;
                    layoutParams.x = 0;
                }
                logoView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "xf_icon"));
                setDockSide(isDockedRight);
                scheduleHide(); //开始定时隐藏任务

                windowManager.updateViewLayout(this, layoutParams);
                // Reset so the next sequence starts from its own down point.
                touchX = touchY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                float my = event.getY();
                // Both axes must move more than 3 pixels inside the view before it counts as a
                // drag, so movement along one axis alone leaves the window in place.
                if ((Math.abs(touchX - mx) > 3 && Math.abs(touchY - my) > 3)) {
                    isDragging = true;
                    // The window position is the raw screen point minus the in-view offset; raw x
                    // 500 with touchX 20 places the window at x 480.
                    layoutParams.x = (int) (rawX - touchX);  //根据移动坐标获取X坐标
                    layoutParams.y = (int) (rawY - touchY);
                    windowManager.updateViewLayout(this, layoutParams);
                    menuLayout.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    private void cancelHideTask() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    public void show() {
        // The view is made visible, brightened and, if tucked away, slid back only when it is not
        // VISIBLE. The hide is rescheduled on every call either way.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            logoView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "xf_icon"));
            layoutParams.alpha = 1f;
            windowManager.updateViewLayout(this, layoutParams);
            if (!isHidePending) {
                int widthFrom = isDockedRight ? menuWidth / 2 : -menuWidth / 2;
                ObjectAnimator.ofFloat(this, "translationX", widthFrom, 0).start();
            }
        }
        scheduleHide(); //开始定时隐藏任务
    }

    public void toggleVisibility() {
        // Flips between visible and gone. The menu entries call it to take the ball off screen
        // while their dialog opens.
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads logoLayout's measured width, so the content must have been measured first. The menu
     * sits left of the logo when docked right and right of it when docked left.
     */
    private void setDockSide(boolean isDockedRight) {
        if (isDockedRight) {
            LayoutParams params = (LayoutParams) logoLayout.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            logoLayout.setLayoutParams(params);

            menuLayout.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "float_menu_right"));
            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
            menuParams.setMargins(0, 0, logoLayout.getMeasuredWidth(), 0);
            menuLayout.setLayoutParams(menuParams);
        } else {
            LayoutParams params = (LayoutParams) logoLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            logoLayout.setLayoutParams(params);

            menuLayout.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "float_menu_left"));
            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
            menuParams.setMargins(logoLayout.getMeasuredWidth(), 0, 0, 0);
            menuLayout.setLayoutParams(menuParams);
        }
    }

    /**
     * Built as a field during construction, so it handles messages on the thread that created the
     * view. The timer thread posts here so that view changes happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideWhat) {
                // Only the first message after scheduleHide acts. Clearing the flag makes the
                // repeating timer's later messages do nothing until the next schedule.
                if (isHidePending) {
                    isHidePending = false;
                    // Hiding dims the window to 70 percent opacity, reapplies the dock layout and
                    // closes the menu.
                    layoutParams.alpha = 0.7f;
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    setDockSide(isDockedRight);
                    menuLayout.setVisibility(View.GONE);
                    if (isDockedRight) {
                        logoView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "float_view_hide_right"));
                        // Starts where the ball rests and ends at +menuWidth/2 on the right and
                        // -menuWidth/2 on the left, pushing half of the content width past the edge.
                        ObjectAnimator.ofFloat(FloatView.this, "translationX", 0, menuWidth / 2).start();
                    } else {
                        logoView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "float_view_hide_left"));
                        ObjectAnimator.ofFloat(FloatView.this, "translationX", 0, -menuWidth / 2).start();
                    }
                }
            }
        }
    };

    private void scheduleHide() {
        isHidePending = true;
        // Any earlier task is cancelled, so only one hide countdown is live.
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {
            }
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = hideWhat;
                handler.sendMessage(msg);
            }
        };
        if (isHidePending) {
            // The first message comes after 6000 ms and then one every 3000 ms; the flag in
            // handler turns these into a single hide.
            timer.schedule(hideTask, 6000, 3000);
        }
    }

    /**
     * All four menu entries open an AccountDialog on the activity that viewManager reports as
     * current, each with its own setSelectedTab index, and hide the ball while it is showing.
     */
    private void openAccount() {
        AccountDialog accountDialog = new AccountDialog(viewManager.getCurrentActivity());
        // Here the dialog is shown before its tab is selected, whereas the other three entries
        // select the tab first.
        viewManager.showDialog(accountDialog);
        accountDialog.setSelectedTab(0);
        toggleVisibility();
    }

    private void openGift() {
        AccountDialog accountDialog = new AccountDialog(viewManager.getCurrentActivity());
        accountDialog.setSelectedTab(1);
        toggleVisibility();
        viewManager.showDialog(accountDialog);
    }

    private void openNotice() {
        AccountDialog accountDialog = new AccountDialog(viewManager.getCurrentActivity());
        accountDialog.setSelectedTab(2);
        toggleVisibility();
        viewManager.showDialog(accountDialog);
    }

    private void openService() {
        AccountDialog accountDialog = new AccountDialog(viewManager.getCurrentActivity());
        accountDialog.setSelectedTab(3);
        toggleVisibility();
        viewManager.showDialog(accountDialog);
    }
}
