package com.pelmevia.uibase.listener;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands a view's events to the activity method of the given name, as BaseActivity wires it from
 * IocView. Click handlers take (View); item handlers take (AdapterView, View, int, long). A
 * handler with no parameters is also accepted. A long-click handler that returns a boolean
 * decides whether the event is consumed; otherwise it is.
 */
public class IocEventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	private Object handler;
	private String clickMethod;
	private String longClickMethod;
	private String itemClickMethod;
	private String itemLongClickMethod;
	private String selectMethod;
	private String noSelectMethod;

	public IocEventListener(Object handler) {
		this.handler = handler;
	}

	public IocEventListener click(String method) {
		this.clickMethod = method;
		return this;
	}

	public IocEventListener longClick(String method) {
		this.longClickMethod = method;
		return this;
	}

	public IocEventListener itemClick(String method) {
		this.itemClickMethod = method;
		return this;
	}

	public IocEventListener itemLongClick(String method) {
		this.itemLongClickMethod = method;
		return this;
	}

	public IocEventListener select(String method) {
		this.selectMethod = method;
		return this;
	}

	public IocEventListener noSelect(String method) {
		this.noSelectMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		invoke(clickMethod, v);
	}

	@Override
	public boolean onLongClick(View v) {
		return toBoolean(invoke(longClickMethod, v));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invoke(itemClickMethod, parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return toBoolean(invoke(itemLongClickMethod, parent, view, position, id));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invoke(selectMethod, parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invoke(noSelectMethod, parent);
	}

	private static boolean toBoolean(Object result) {
		return result instanceof Boolean ? ((Boolean) result).booleanValue() : true;
	}

	/**
	 * Calls the handler's method named name with args, or with none when it takes none. The
	 * search covers private methods and those inherited. A missing method does nothing; an
	 * exception thrown by the handler is rethrown.
	 */
	private Object invoke(String name, Object... args) {
		if (handler == null || name == null || name.trim().length() == 0) {
			return null;
		}
		Method method = findMethod(name, args.length);
		Object[] callArgs = args;
		if (method == null) {
			method = findMethod(name, 0);
			callArgs = new Object[0];
		}
		if (method == null) {
			return null;
		}
		try {
			method.setAccessible(true);
			return method.invoke(handler, callArgs);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Method findMethod(String name, int paramCount) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == paramCount) {
					return m;
				}
			}
		}
		return null;
	}
}
