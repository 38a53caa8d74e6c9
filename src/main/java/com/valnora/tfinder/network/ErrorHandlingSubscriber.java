/*
 * Base RxJava subscriber for API calls: it cancels the call before it starts when no network is
 * available, and turns any failure into a short toast. Subclasses override onNext to handle
 * results.
 */
package com.valnora.tfinder.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.CurrentActivityHolder;

import rx.Subscriber;

public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {

    /**
     * Used for the network check and the generic error toast; the session-token toast uses the
     * current activity instead.
     */
    private Context context;

    public ErrorHandlingSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("tag", "MySubscriber.onStart()");
        //没有网络时提示，并取消订阅，不再执行网络请求
        if (!ApiClient.isNetworkAvailable(context)) {
            // onStart runs synchronously inside subscribe(), on the caller's thread, before
            // subscribeOn moves the work to the io scheduler.
            Toast.makeText(context, context.getString(R.string.nonenetwork), Toast.LENGTH_SHORT).show();
            if (!isUnsubscribed()) {
                unsubscribe();
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * 失败回调
     */
    @Override
    public void onError(Throwable e) {
        String errorMsg = e.getMessage();
        e.printStackTrace();
        Log.e("MySubscriber", "onError: " + errorMsg);
        Toast t = null;
        // Errors whose message mentions sessiontoken, in any letter case, get a dedicated hint
        // shown through the current activity rather than the stored context.
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.toLowerCase().contains("sessiontoken")) {
            Activity activity = CurrentActivityHolder.getInstance().getCurrent();
            t = Toast.makeText(activity, activity.getString(R.string.session_token_error), Toast.LENGTH_SHORT);
        } else {
            t = Toast.makeText(context, ExceptionHandle.getErrorMessage(e), Toast.LENGTH_SHORT);
        }
        t.show();
    }

    public void onError(ExceptionHandle.ResponeThrowable throwable) {

    }
    /**
     * 成功就回调这个
     */
    @Override
    public void onNext(T t) {
    }

}
