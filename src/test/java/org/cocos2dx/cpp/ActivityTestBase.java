/*
 * Base for the Robolectric tests. Before each test it clears the record of native calls, sets the
 * store back to unpaid, and builds a fresh AppActivity through setup(), so onCreate has already
 * made every helper. The static helpers run the main looper's posted work, all of it or up to a
 * given time, and check that a native call string was recorded.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldarix.serialindiana.util.IabHelper;

import java.time.Duration;

import org.cocos2dx.stub.NativeSide;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts AppActivity as Android's launcher does, with the native side's record and the store cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
	protected AppActivity activity;

	@Before
	public void startActivity() {
		NativeSide.calls.clear();
		IabHelper.setStorePaid(false);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void assertCalled(String call) {
		assertTrue(call + " not in " + NativeSide.calls, NativeSide.calls.contains(call));
	}
}
