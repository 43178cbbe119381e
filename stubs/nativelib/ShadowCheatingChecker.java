/*
 * Stand-in for the native anti-cheat library "myapplication" (libmyapplication.so, the maker's native code, not
 * in the tree), which can't load on the Robolectric host: a Robolectric shadow (robolectric.properties "shadows")
 * that plays the library's JNI entries of CheatingChecker, so its Java side goes on. It answers as on a clean
 * device: no debugger attached (unless one is), time ratio 1, memory page untouched (check 0), unless a test
 * sets other answers; the self-debug, page and evil-check calls do nothing. The library load itself is left out.
 */
package nativelib;

import com.wellevia.onegameguard.utils.CheatingChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CheatingChecker.class)
public class ShadowCheatingChecker {
	/** The answers of timeRatio() and check(). */
	public static volatile float timeRatio = 1f;
	public static volatile int check;
	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("myapplication"): the library is this shadow
	}

	@Implementation
	protected static boolean beDebugged() {
		return android.os.Debug.isDebuggerConnected();
	}

	@Implementation
	protected static boolean openSelfDebug() {
		return true;
	}

	@Implementation
	protected static float timeRatio() {
		return timeRatio;
	}

	@Implementation
	protected static void allocPage() {
	}

	@Implementation
	protected static void freePage() {
	}

	@Implementation
	protected static int check() {
		return check;
	}

	@Implementation
	protected static void checkEvil() {
	}
}
