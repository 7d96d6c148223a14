/*
 * Shows one image full screen from the path in the intent. The user can pan it with one finger and
 * pinch-zoom with two, and there is a delete action. TouchListener keeps a mode and two matrices.
 * At the start of each gesture it copies the ImageView's current matrix, and every move rebuilds
 * the displayed matrix from that copy plus the new offset or scale. Delete returns result code 22
 * with the tage the activity was started with; the other close controls just finish.
 */
package com.bravatia.projectcloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

/**
 *删除图片
 */
public class ShowDeleteImageActivity extends BaseActivity {
	
	private TextView tv_del;
	
	private ImageView img;
	
	private ImageButton ib_back;
	
	private ProgressBar pb;
	
	/**
	 * Index received as the tage extra, -1 if absent, and handed back unchanged on delete.
	 */
	private int tage;
	
	// 关闭
	private LinearLayout linearLayout_activity_break;
	/**
	 * 装配视图布局
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_del_image);
	}

	/**
	 * 获取控件
	 */
	@Override
	protected void findViewById() {
		pb = (ProgressBar) this.findViewById(R.id.pb);
		
		img=(ImageView)this.findViewById(R.id.img);
		
		tv_del = (TextView)this.findViewById(R.id.tv_del);
		
		ib_back = (ImageButton) this.findViewById(R.id.imageButton1);
		
		linearLayout_activity_break = (LinearLayout) this
				.findViewById(R.id.linearLayout_activity_break);

	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		tv_del.setOnClickListener(this);
		
		ib_back.setOnClickListener(this);
		
		// 关闭
		linearLayout_activity_break.setOnClickListener(this);

		//图片的移动
		img.setOnTouchListener(new TouchListener());
		
	}

	/**
	 * 业务逻辑
	 */
	@Override
	protected void processLogic() {
		Intent intent=getIntent();
		String path=intent.getStringExtra("path");
		tage = intent.getIntExtra("tage",-1);
		
		System.out.println("......////"+tage);
		//异步加载图片
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(this);
		bitmapUtils.display(img, path);
		
		//获得屏幕信息
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
	}
	
	
//图片的移动
	private final class TouchListener implements View.OnTouchListener {
		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;
		/** 用于记录开始时候的坐标位置 */
		private PointF startPoint = new PointF();
		/** 用于记录拖拉图片移动的坐标位置 */
		private Matrix matrix = new Matrix();
		/** 用于记录图片要进行拖拉时候的坐标位置 */
		private Matrix currentMatrix = new Matrix();

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The MATRIX scale type is needed for setImageMatrix to take effect, so it is set on
			// every touch.
			img.setScaleType(ImageView.ScaleType.MATRIX);
			boolean ret = false;
			// ACTION_MASK strips the pointer index bits, so a second finger's down and up events
			// match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(img.getImageMatrix());// 记录ImageView当前的移动位置
				// 开始点
				startPoint.set(event.getX(), event.getY());
				break;
			// 手指在屏幕上移动，该事件会被不断触发
			case MotionEvent.ACTION_MOVE:
				// 拖拉图片
				if (mode == MODE_DRAG) {
					// The offset is measured from the touch-down point, not from the previous
					// event. A finger moving from (100,100) to (130,90) shifts the image by 30 and
					// -10 from its position at touch-down.
					float dx = event.getX() - startPoint.x;// 得到x轴的移动距离
					float dy = event.getY() - startPoint.y;// 得到y轴的移动距离
					// 在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				// 放大缩小图片
				else if (mode == MODE_ZOOM) {
					float endDis = distance(event);// 结束距离
					if (endDis > 10f) { // 两个手指之间的距离大于10像素
						// Scale is the ratio of the current finger gap to the starting one: a gap
						// growing from 100 to 150 pixels zooms to 1.5 times around midPoint.
						float scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				img.setImageMatrix(matrix);
				break;
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
				// 当触点离开屏幕，但是屏幕上还有触点(手指)
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends both drag and zoom; movement resumes only after a new
				// ACTION_DOWN.
				mode = 0;
				break;
			// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
			case MotionEvent.ACTION_POINTER_DOWN:
				// 在2个手指后缩放开始
				mode = MODE_ZOOM;
				// 两个手指间的起始距离
				startDis = distance(event);
				// Below a 10-pixel gap, midPoint and the saved matrix keep their earlier values.
				if (startDis > 10f) {
					/* 计算两点之间中心坐标 */
					midPoint = mid(event);
					currentMatrix.set(img.getImageMatrix());// 记录 ImageView 当前的缩放倍数
				}
				if (ret) {
					img.setImageMatrix(matrix);
				}
				break;
			}

			return true;

		}

		/** 起始点之间距离 */
		private float startDis;
		/** 两个手指的开始中心点 */
		private PointF midPoint;

		/* 计算两个手指间的距离 */
		private float distance(MotionEvent event) {
			// Uses pointers 0 and 1, so fingers at (0,0) and (30,40) give a distance of 50.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(x * x + y * y);
		}

		/* 计算两个手指间的中间点 */
		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.linearLayout_activity_break:
			finish();
			break;
			
		case R.id.imageButton1:
			finish();
			break;	
			
		case R.id.tv_del:
			Intent intent = new Intent();
			intent.putExtra("tage", tage);
			// Result code 22 carries the received tage back to the activity that started this one.
			setResult(22, intent);
			finish();
			
			break;	
		}

	}

}
