/*
 * Shows short toasts through one shared Toast, so repeated messages replace each other instead of
 * queuing. Also maps server result codes to localized error messages.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

public class ToastUtils
{
	private static Toast toast;

	/**
	 * Resolved when the class loads, so TrackerApplication must already hold its instance and main
	 * Handler by the first use.
	 */
	private static Handler handler = TrackerApplication.getInstance().getMainHandler();

	/**
	 * @param msg
	 *            显示的文本
	 */
	public static void showToast(String msg)
	{

		if (toast == null)
		{
			toast = Toast.makeText(TrackerApplication.getInstance(), msg, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(msg);
		}
		// Cancels any toast on screen, then posts show() 200 ms later on the main handler. Because
		// every call reuses the same Toast, a burst of calls displays the latest text.
		toast.cancel();
		// 延迟200毫秒显示
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				toast.show();
			}
		}, 200);
	}

	public static void toastNetWorkError(Context context, String result)
	{
		String toastString = "";
		// Each recognized code picks a string resource, and several codes share one message. Any
		// other code reaches default and returns without showing anything.
		switch (result)
		{
		case "10000201":
			toastString = context.getString(R.string.accountnotexist);
			break;
		case "10000202":
			toastString = context.getString(R.string.password_null);
			break;
		case "10000203":
			toastString = context.getString(R.string.password_error);
			break;
		case "10000401":
			toastString = context.getString(R.string.verificase_send_error);
			break;
		case "10000501":
			toastString = context.getString(R.string.verificase_error);
			break;
		case "10000502":
			toastString = context.getString(R.string.verificase_failure);
			break;
		case "10000503":
			toastString = context.getString(R.string.phone_registed);
			break;

		case "10000601":
			toastString = context.getString(R.string.accountnotexist);
			break;
		case "10000701":
			toastString = context.getString(R.string.password_error);
			break;


		case "10000803":
			TrackerApplication.getInstance().getResumedActivity();

			toastString = context.getString(R.string.devicehasbound);
			break;
		case "10000901":
			toastString = context.getString(R.string.macaddress_error);
			break;
		default:
			return;

		}
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}

}
