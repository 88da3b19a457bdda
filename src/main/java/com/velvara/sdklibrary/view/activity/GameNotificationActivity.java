/*
 * Shows the game-notification dialog layout. Its only setup is finding the notice text view; it
 * has no data loading, listeners or click handling.
 */
package com.velvara.sdklibrary.view.activity;

import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.view.base.BaseActivity;

/**
 * 游戏通知界面
 */
public class GameNotificationActivity extends BaseActivity {

    /**
     * 显示的语句
     */
    private TextView noticeView;

    public GameNotificationActivity() {
        super(5);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        noticeView = (TextView) findView("tvw_notice");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getLayoutName() {
        return "dialog_game_notification";
    }

    @Override
    public void onClick(View v) {

    }
}
