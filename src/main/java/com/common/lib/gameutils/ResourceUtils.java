/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, using the context's
 * own package name for each resource type. Android's getIdentifier returns 0 when no resource of
 * that name and type exists, so callers comparing ids must allow for 0.
 */
package com.common.lib.gameutils;

import android.content.Context;

public class ResourceUtils {
	/**
	 * 获取指定名称的 drawable 资源的 ID
	 *
	 * @param ctx  上下文对象
	 * @param name drawable 资源的名称
	 * @return drawable 资源的 ID
	 */
	public static int getDrawableId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	/**
	 * 获取指定名称的 view 资源的 ID
	 *
	 * @param ctx  上下文对象
	 * @param name view 资源的名称
	 * @return view 资源的 ID
	 */
	public static int getViewId(Context ctx, String name) {
		// The activities here compare clicked view ids against this lookup instead of compiled
		// R.id constants.
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	/**
	 * 获取指定名称的 layout 资源的 ID
	 *
	 * @param ctx  上下文对象
	 * @param name layout 资源的名称
	 * @return layout 资源的 ID
	 */
	public static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	/**
	 * 获取指定名称的 string 资源的 ID
	 *
	 * @param ctx  上下文对象
	 * @param name string 资源的名称
	 * @return string 资源的 ID
	 */
	public static int getStringId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
	}

	/**
	 * 获取指定名称的 anim 资源的 ID
	 *
	 * @param ctx  上下文对象
	 * @param name anim 资源的名称
	 * @return anim 资源的 ID
	 */
	public static int getAnimId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "anim", ctx.getPackageName());
	}
}
