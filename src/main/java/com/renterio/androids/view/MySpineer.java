/*
 * A Spinner that consumes every touch, so touch can neither open nor change it. It can also run
 * its detach handling on demand and read a private field of its superclass by reflection.
 * Interception calls and disallow-intercept requests are logged and then passed to Spinner.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class MySpineer extends Spinner {
    private static final String TAG = "MySpineer";
    private Context context;

    public MySpineer(Context context) {
        super(context);
        this.context = context;
    }

    public MySpineer(Context context, int mode) {
        super(context, mode);
        this.context = context;
    }

    public MySpineer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so each touch event is consumed here and none
        // reaches the Spinner's own handling or its children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void dismis() {
        // Runs the detach callback directly while the view stays attached. Spinner's detach
        // handling closes an open popup.
        onDetachedFromWindow();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
    }

    public Object getParentPrivate(String variableName) {
        // 取父类私有成员的值
        return get(this, variableName);
    }

    private Object get(Object object, String variableName) {
        // The lookup class is the direct superclass of the runtime class: Spinner for a MySpineer,
        // MySpineer for a subclass of it. getDeclaredField searches only that one class, not its
        // ancestors.
        Class<?> class1 = object.getClass();
        Class<?> superclass = class1.getSuperclass();
        Spinner cast = (Spinner) superclass.cast(object);
        Object invokeResult = null;
        try {
            //这里是取父类私有成员，所以用getDeclaredField
            //用getField是取公有成员
            Field field = superclass.getDeclaredField(variableName);
            field.setAccessible(true);
            invokeResult = field.get(cast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invokeResult;

    }

    /**
     * 记录拦截事件的动作后交给父类处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "onInterceptTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "onInterceptTouchEvent ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "onInterceptTouchEvent ACTION_MOVE");
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);

    }

    /** 记录后交给父类处理 */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        Log.e(TAG, "requestDisallowInterceptTouchEvent ");
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
