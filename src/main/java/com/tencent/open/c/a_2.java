/*
 * Layout that, on every measure pass, compares the display height with the window's visible top
 * and the height it is offered. If a listener was set through a(a_3), a gap over 100 pixels passes
 * the visible frame height minus vertical padding to b(int). Otherwise it calls a().
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class a_2 extends RelativeLayout {

	private static final String TAG = a_2.class.getName();

	private Rect rect = null;
	private boolean d = false;
	private a_3 listener = null;

	public a_2(Context context) {
		super(context);
		this.rect = new Rect();
	}

	public void a(a_3 listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {

		int proposedheight = View.MeasureSpec.getSize( heightMeasureSpec );

		// The cast requires a view created with an Activity context; any other Context throws
		// ClassCastException here.
		final Activity activity = (Activity)getContext();

		// 当前视图最外层的矩形
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;

		// 获取屏幕的高度
		final int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Example: display 1920, top 50 and proposed 1000 give 870, which is over 100, so b is
		// called. A proposed height of 1850 gives 20, so a() is called.
		int deltaYHeight = displayHeight - top - proposedheight;
		// A zero proposed height reports nothing, so a zero-size measure pass fires no callback.
		if(listener!=null && proposedheight!=0){
			// 屏幕高度与布局高度相差超过100时回调可见高度，否则回调 a()
			if(deltaYHeight > 100){
				listener.b(Math.abs(rect.height()) - getPaddingBottom() - getPaddingTop());
			}else{
				listener.a();
			}
		}
		// The layout is measured normally on every path, whether or not a listener was called.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface a_3 {
		void a();

		void b(int lastVisibleHeight);
	}

}
