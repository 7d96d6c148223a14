/*
 * Shows one image full screen, loaded from the "path" intent extra through BitmapCacheUtils, and
 * lets the user drag it with one finger and pinch-zoom it with two. The inner touch listener keeps
 * the image's transform in its own matrices: a touch-down or second-finger-down snapshots the
 * ImageView's current matrix, and each move event rebuilds the shown matrix from that snapshot
 * plus the gesture so far. The back button closes the screen and the delete label is hidden.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

/**
 * 查看大图片
 */
public class ShowImgActivity extends BaseActivity {

	private ImageButton ib_back;
	private TextView tv_del;
	private ImageView img;
	private ProgressBar pb;
	private int tage;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_del_image);
	}

	@Override
	protected void findViewById() {
		pb = (ProgressBar) findViewById(R.id.pb);
		img = (ImageView) findViewById(R.id.img);
		tv_del = (TextView) findViewById(R.id.tv_del);
		// The delete action is hidden here because this screen is only used for viewing.
		tv_del.setVisibility(View.GONE);
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
	}

	@Override
	protected void setListener() {
		tv_del.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		img.setOnTouchListener(new TouchListener());
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		System.out.println("......////" + tage);
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(this);
		// The image is shown through the cache helper using the path passed by the caller.
		bitmapUtils.display(img, path);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

	}

	/**
	 * Rebuilding from the snapshot on every move, rather than adding to the last matrix, keeps
	 * small per-event changes from compounding.
	 */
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

		/** 两个手指的开始距离 */
		private float startDis;
		/** 两个手指的中间点 */
		private PointF midPoint;

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int type = 0;
			// The ImageView uses setImageMatrix only under the MATRIX scale type, so this is set
			// before any matrix is applied.
			ShowImgActivity.this.img.setScaleType(ImageView.ScaleType.MATRIX);
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			/** 手指压下屏幕 */
			case MotionEvent.ACTION_DOWN:
				// A first finger always starts a drag, and the drag is measured from this snapshot
				// and start point.
				mode = MODE_DRAG;
				/** 记录ImageView当前的移动位置 */
				currentMatrix.set(ShowImgActivity.this.img.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			/** 手指在屏幕上移动，改事件会被不断触发 */
			case MotionEvent.ACTION_MOVE:
				/** 拖拉图片 */
				if (mode == MODE_DRAG) {
					// Example: a drag starting at (100,200) and now at (130,180) gives dx=30,
					// dy=-20, added to the snapshot taken at touch-down.
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					/** 在没有移动之前的位置上进行移动 */
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				/** 放大缩小图片 */
				else if (mode == MODE_ZOOM) {
					// Example: fingers that start 200px apart and are now 300px apart give scale
					// 1.5 around the midpoint fixed at pinch start.
					float endDis = distance(event);// 结束距离
					if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
						float scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				// The matrix is applied on every move, even with no gesture in progress, which
				// re-applies the last result.
				ShowImgActivity.this.img.setImageMatrix(matrix);
				break;

			/** 手指离开屏幕 */
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends both drag and zoom, so a finger left on the screen moves
				// nothing until a fresh touch-down.
				mode = 0;
				break;

			/** 当有两个手指按在屏幕上时 */
			case MotionEvent.ACTION_POINTER_DOWN:
				/** 计算两个手指间的距离 */
				startDis = distance(event);
				/** 计算两个手指间的中间点 */
				if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
					// Zoom starts only with a midpoint and a start distance to divide by.
					mode = MODE_ZOOM;
					midPoint = mid(event);
					// 记录当前ImageView的缩放倍数
					currentMatrix.set(ShowImgActivity.this.img.getImageMatrix());
				}
				if (type == 1) {
					ShowImgActivity.this.img.setImageMatrix(matrix);
				}
				break;
			}
			return true;
		}

		/**
		 * 计算两个手指间的距离
		 * 
		 * @param event
		 * @return
		 */
		private float distance(MotionEvent event) {
			// Uses pointer indices 0 and 1, so it needs at least two pointers down.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * 计算两个手指间的中间点
		 * 
		 * @param event
		 * @return
		 */
		private PointF mid(MotionEvent event) {
			// Averages the two pointers, e.g. (100,100) and (300,200) give (200,150).
			float midx = event.getX(1) + event.getX(0);
			float midy = event.getY(1) + event.getY(0);
			return new PointF(midx / 2, midy / 2);
		}
	}
}
