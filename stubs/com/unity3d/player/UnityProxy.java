/*
 * Stand-in for Unity's AndroidJavaProxy: the game's C# objects that implement a Java interface reach Java
 * as java.lang.reflect.Proxy instances. This one prints every call it receives, as the game would log it.
 */
package com.unity3d.player;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class UnityProxy {
	private UnityProxy() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> iface, String name) {
		return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return "toString".equals(method.getName()) ? "UnityProxy(" + name + ")" : method.invoke(name, args);
			}
			System.out.println("[Unity] " + name + "." + method.getName() + (args == null ? "()" : Arrays.deepToString(args)));
			Class<?> r = method.getReturnType();
			return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
		});
	}
}
