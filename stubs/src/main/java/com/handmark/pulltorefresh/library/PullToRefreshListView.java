// Stand-in for the pull-to-refresh library's PullToRefreshListView (not the real library): a ListView that refreshes when pulled down.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.widget.ListView;

/**
 * Pull to refresh over a ListView. The layout may name the list's class, a ListView subclass with
 * a (Context, AttributeSet) constructor, in the attribute listViewClass (no namespace), e.g.
 * listViewClass="com.example.MyListView"; without it the list is a plain ListView. The list gets
 * the id android.R.id.list, so the layout's id stays with this view.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		String className = attrs == null ? null : attrs.getAttributeValue(null, "listViewClass");
		ListView list;
		if (className == null || className.length() == 0) {
			list = new ListView(context, attrs);
		} else {
			try {
				list = Class.forName(className, true, context.getClassLoader()).asSubclass(ListView.class)
						.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
			} catch (Exception e) {
				InflateException error = new InflateException("listViewClass " + className
						+ " is not a ListView with a (Context, AttributeSet) constructor");
				error.initCause(e);
				throw error;
			}
		}
		list.setId(android.R.id.list);
		return list;
	}
}
