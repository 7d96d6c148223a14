// Stand-in for the XListView pull-to-refresh list: a ListView whose row 0 is a header (res/layout/xlistview_header)
// and whose last row is a footer (res/layout/xlistview_footer). Pulling the list down past the header's height
// and letting go calls onRefresh; tapping the footer calls onLoadMore. stopRefresh/stopLoadMore end them.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;

public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final View headerContent, headerArrow, headerProgress;
	private final TextView headerHint, headerTime;
	private final View footerContent, footerProgress;
	private final TextView footerHint;
	private final int headerHeight;
	private IXListViewListener listener;
	private boolean pullRefresh = true, pullLoad, refreshing, loading;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Fixed at 60dp, whereas the library measures the header content's height once it has been
		// laid out.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setVisibleHeight(0);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(GONE);
		// Only a tap starts loading more; the library also starts it when the list is pulled up
		// past the footer at its end.
		footer.setOnClickListener(v -> startLoadMore());
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Resets even when no refresh runs, unlike the library, which then does nothing; the header
	 * also snaps shut here rather than scrolling back.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerArrow.setVisibility(VISIBLE);
		headerProgress.setVisibility(INVISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(INVISIBLE);
		footerHint.setVisibility(VISIBLE);
	}

	private void startRefresh() {
		refreshing = true;
		setVisibleHeight(headerHeight);
		headerArrow.setVisibility(INVISIBLE);
		headerProgress.setVisibility(VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footerHint.setVisibility(INVISIBLE);
		footerProgress.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int visibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lastY == -1) {
			lastY = event.getY();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = event.getY() - lastY;
			lastY = event.getY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (visibleHeight() > 0 || delta > 0)) {
				setVisibleHeight(visibleHeight() + (int) (delta / 1.8f));
				boolean ready = visibleHeight() >= headerHeight;
				headerArrow.setRotation(ready ? 180 : 0);
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && visibleHeight() > 0) {
				if (pullRefresh && visibleHeight() >= headerHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
				headerArrow.setRotation(0);
				// The list saw no move, so it would take this release for a tap on a row: cancel it instead.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
