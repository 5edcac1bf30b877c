/*
 * Runs main, finds the visible EX5Lib frame it built, and checks its title, size, centring and
 * theme, then that File Exit and closing the window each request exit status 0. exitStatus
 * installs a security manager that records the requested status and throws instead of exiting, so
 * the test JVM survives; finally removes it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.security.Permission;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

//Start and end the program as main builds it
public class EX5LibStartTest {
	EX5Lib frame;

	@After
	public void dispose() {
		if (frame != null) frame.dispose();
	}

	//Run main and keep the frame that it made
	void start() throws Exception {
		EX5Lib.main(new String[0]);
		// The empty task returns only after the event thread has run everything main queued, so
		// the frame exists before the search.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames()) {
			// Disposed frames from earlier tests are no longer visible, so the check skips them.
			if (f instanceof EX5Lib && f.isVisible()) frame = (EX5Lib) f;
		}
	}

	//Run the action on the event thread and return the status it asks System.exit for, -1 if none
	static int exitStatus(Runnable action) throws Exception {
		// A one-element array lets the anonymous manager store a value this method reads back.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The trapped exit reaches here as the cause of the invocation exception.
			assertTrue(e.getCause() instanceof SecurityException);
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void mainShowsCentredThemedFrame() throws Exception {
		start();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals("EX5Lib", frame.getTitle());
		assertEquals(new Dimension(640, 480), frame.getSize());
		// On a 1920x1080 screen this is (640, 300).
		assertEquals(new Point((screen.width - 640) / 2, (screen.height - 480) / 2), frame.getLocation());
		assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof EX5Theme);
	}

	@Test
	public void fileExitEndsProcess() throws Exception {
		start();
		assertEquals(0, exitStatus(() -> frame.menuFileExit.doClick()));
	}

	@Test
	public void closingWindowEndsProcess() throws Exception {
		start();
		assertEquals(0, exitStatus(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
	}
}
