/*
 * Checks the launch: the activity is resumed, the web layer has a parent, and the game was told
 * exactly once that it became active; then it draws one portrait wallpaper frame.
 */
package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.*;

import org.junit.Test;

/** The app's start: run alone (mvn test -Dtest=StartTest), it prints what came up. */
public class StartTest extends AppTest {
	@Test
	public void start() {
		System.out.println("SirenFantasia resumed: " + activity.isResumed() + ", web layer in window: " + (SirenFantasia.m_webLayout.getParent() != null) + ", game told " + ShadowSirenFantasia.calls);
		assertTrue(activity.isResumed());
		assertNotNull(SirenFantasia.m_webLayout.getParent());
		assertEquals("[notifyApplicationDidBecomeActive[]]", ShadowSirenFantasia.calls.toString());
		String frame = LiveWallPaperTest.frame(720, 1280);
		System.out.println("LiveWallPaper frame on 720 x 1280:\n" + frame);
		assertEquals(LiveWallPaperTest.P, frame);
	}
}
