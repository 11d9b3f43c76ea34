/*
 * ListView that measures tall enough for every item instead of scrolling internally. Its
 * constructors all chain to the three-argument one.
 */
package com.common.lib.gamecustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GameCustomListView extends ListView {

	public GameCustomListView(Context context) {
		this(context, null);
	}

	public GameCustomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list report its full content height, and the shift
		// keeps that size clear of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
