/*
 * Shows the splash layout without a title bar, then eight seconds later message 0 reaches the
 * handler, which opens MainActivity and closes this screen. The back key is swallowed meanwhile,
 * and destroying the screen drops the pending message.
 */
package com.braredex.civilizedtour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

public class LoaderActivity extends Activity
{
    private Handler mHandler;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.load_splash);

		// Created with no looper argument inside onCreate, so messages are handled on the main
		// thread.
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// 主界面
					case 0:
						Intent it = new Intent(LoaderActivity.this, MainActivity.class);
						startActivity(it);
						// Finishing here keeps the splash off the back stack, so back from
						// MainActivity won't return to it.
						LoaderActivity.this.finish();
						break;
            }
        }
		};

		startApp();

	}

    /**
     * 屏蔽返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return false;
	}

    /**
     * 启动APP
     */
	private void startApp()
	{
		/*
		 * 发送延迟消息 跳转界面
		 */
		mHandler.sendEmptyMessageDelayed(0, 8000);
	}   

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		mHandler.removeMessages(0); // 界面销毁后不再跳转
		super.onDestroy();
	}

}
