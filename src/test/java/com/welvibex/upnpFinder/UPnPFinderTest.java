package com.welvibex.upnpFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

// Runs inside the stand-in LAN (stubs/lan-java): this machine is 10.77.0.1, the Wiser 10.77.0.2.
public class UPnPFinderTest {

	private UPnPFinder finder = new UPnPFinder();

	private void assertWiserShown() throws InterruptedException {
		// Polls the label once a second for up to 60 s, then asserts the exact text so a miss
		// reports the label's actual value.
		for (int i = 0; i < 60 && !finder.label.getText().contains("10.77.0.2"); ++i) {
			Thread.sleep(1000);
		}
		assertEquals("Wiser found at 10.77.0.2", finder.label.getText());
	}

	@Test
	public void mDNSSearchFindsWiser() throws Exception {
		finder.jmDNSManager.startJmDNSManager();
		assertWiserShown();
	}

	@Test
	public void uPnPSearchFindsWiser() throws Exception {
		new UPnPSearchThread(finder.searcher, finder).start();
		assertWiserShown();
	}

	@Test
	public void localIPsLeaveOutLoopback() {
		assertEquals(Arrays.asList("10.77.0.1"), UPnPSearchThread.getLocalIPs());
	}

	@Test
	public void mainShowsAndLogsWiserFound() throws Exception {
		// The old log is deleted so the content check reads what this run writes.
		File log = new File("Wiser.0.0.txt");
		log.delete();
		UPnPFinder.main(null);
		// main returns no reference, so the finder is taken from the visible frames it opened.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible()) {
				finder = (UPnPFinder) frame;
			}
		}
		assertWiserShown();
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Wiser found at 10.77.0.2"));
	}

	@Test
	public void wiserFoundStopsSearchesOnlyForAnAddress() {
		finder.wiserFound(null);
		assertEquals("No Wiser found", finder.label.getText());
		assertFalse(finder.searcher.isStop());
		finder.wiserFound("10.77.0.2");
		assertTrue(finder.searcher.isStop());
	}
}
