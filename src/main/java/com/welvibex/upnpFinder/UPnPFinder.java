/*
 * Swing window that shows the result of looking for a Wiser controller over both mDNS
 * (JmDNSManager) and SSDP (WiserControllerSearcher), each of which is given this frame so it can
 * call wiserFound. main sets up logging, shows the window, then starts the mDNS manager and a
 * UPnPSearchThread for the searcher.
 */
package com.welvibex.upnpFinder;

import com.welvibex.efficienthome.impl.discovery.WiserControllerSearcher;

import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class UPnPFinder extends JFrame {

	JLabel label = new JLabel("Searching for Wiser...");
	JmDNSManager jmDNSManager = new JmDNSManager(this);
	WiserControllerSearcher searcher = new WiserControllerSearcher(this);

	public UPnPFinder() {
		super("UPnP Finder");
		add(label);
		setSize(300, 100);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public void wiserFound(String ipAddress) {
		// A null address only shows the failure text; neither search is stopped.
		if (ipAddress == null) {
			label.setText("No Wiser found");
			return;
		}
		label.setText("Wiser found at " + ipAddress);
		Logger.getLogger("global").info("Wiser found at " + ipAddress);
		jmDNSManager.stopJmDNSManager();
		searcher.setStop(true);
	}

	public static void main(String[] args) throws IOException {
		UpnpLogger.setup();
		UPnPFinder finder = new UPnPFinder();
		finder.setVisible(true);
		finder.jmDNSManager.startJmDNSManager();
		new UPnPSearchThread(finder.searcher, finder).start();
	}
}
