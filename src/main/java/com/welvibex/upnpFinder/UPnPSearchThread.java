/*
 * Starts the UPnP controller search over this machine's IPv4 addresses on its own thread. run does
 * nothing if the searcher already reports stop. Otherwise it gathers the local addresses and gives
 * them to the searcher before starting its threads. When there are none, it tells the finder null
 * instead.
 */
package com.welvibex.upnpFinder;

import com.welvibex.efficienthome.impl.discovery.WiserControllerSearcher;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class UPnPSearchThread extends Thread {

	// search UPnP service object
	private WiserControllerSearcher searcher;
	private UPnPFinder upnpFinder;
	
	// constructor
	public UPnPSearchThread(WiserControllerSearcher searcher,
			        UPnPFinder upnpFinder) {
		
		this.upnpFinder = upnpFinder;
		this.searcher = searcher;
	}
	
	// start search WiserHomeController
	private void WiserHomeControllerSearchUPnP() {
		
		List localAddresses = getLocalIPs();	
		
		// An empty list means no usable interface, so the finder is told null rather than starting
		// a search.
		if (localAddresses.size()>0 && localAddresses != null) {
			searcher.setInterfaces(localAddresses);
			searcher.createAndStartThreads();
		} else {
			upnpFinder.wiserFound(null);
		}
		
	}
	
	public void run() {
		
		if (!searcher.isStop()) {
			// start search WiserController
			WiserHomeControllerSearchUPnP();
		}
		
	}
	
	/**
	 * Returns all local IPv4 addresses excluding local loopback addresses.
	 */
	protected static List getLocalIPs() {
		final List ips = new ArrayList();
		
		try {
	    // Resolves the local host name back to all of its addresses.
	    final InetAddress local_host = InetAddress.getLocalHost();
	    final String hostname = local_host.getHostName();
	    
		final InetAddress[] host_addresses = InetAddress.getAllByName(hostname);
		   
		for (int i = 0; i < host_addresses.length; ++i) {
				final String temp_addr = host_addresses[i].getHostAddress();
			
				// Loopback addresses and any text containing ':' (IPv6 form) are skipped, leaving
				// only IPv4.
				if (host_addresses[i].isLoopbackAddress() || temp_addr.contains(":")) { // IP
					// 127.0.0.x
					// is
					// loopback
					continue;
				}
				
				// Inserting at index 0 leaves the list in reverse of resolver order.
				ips.add(0, temp_addr);
			} // for
		} catch (Throwable t ) {
	    }
		// If any lookup fails, whatever was collected so far is returned, possibly an empty list.
		return ips;
	 }


	
}
