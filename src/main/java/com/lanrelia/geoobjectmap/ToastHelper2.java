/*
 * Shows toasts by posting them to a Handler, so callers on other threads can use it.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper2{
    private Context context;
    private Handler handler;

    public ToastHelper2(Context context){
        this.context=context;
        // Handler() binds to the Looper of the constructing thread, so construct this on a thread
        // that has one, such as the main thread.
        this.handler=new Handler();
    }

    public void showToastRes(int resId,int duration){//输出Toast文本
        String message=context.getString(resId);
        showToast(message,duration);
    }

    public void showToast(String message,int duration){
        handler.post(new Runnable(){
            @Override
            public void run(){
                Toast.makeText(context,message,duration).show();
            }
        });
    }
}
