/*
 * Searches on a background thread for an mDNS HTTP service with a fixed instance name and passes
 * the first usable address to the finder form. startJmDNSManager runs run on a new thread. run
 * keeps querying until a matching service with an address is seen, stopJmDNSManager sets the
 * shared stop flag, or the timeout passes. The JmDNS instance created at the start is closed in
 * the finally block on every path where it was created.
 */
package com.welvibex.upnpFinder;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.JmmDNS;
import javax.jmdns.ServiceInfo;

public class JmDNSManager implements Runnable {

	private UPnPFinder finderMainForm;
	private final static String TYPE = "_http._tcp.local.";
	private final static String NAME = "WISER";
	private JmDNS jmDNS;
	
	/**
	 * Shared between the caller of stopJmDNSManager and the worker thread; run also sets it on
	 * success and on timeout.
	 */
	private boolean stop = false;
	
	private String ipAddress;
	/**
	 * Search limit in milliseconds: 2 * 60 * 1000 = 120000, or two minutes.
	 */
	private long timeout = 2 * 60 * 1000;
	
	public JmDNSManager(UPnPFinder finderMainForm) {
		this.finderMainForm = finderMainForm;
	}
	
	public void startJmDNSManager() {
		Thread serviceThread = new Thread(this);
		serviceThread.start();
	}

	public void stopJmDNSManager() {
		stop = true;
	}
	
	public void run() {
		try {
			System.out.println("Creating JMDNS...");
			jmDNS = JmDNS.create();
			long startTime = System.currentTimeMillis(); 
			while (!stop) {
		        ServiceInfo[] servicesInfo = JmmDNS.Factory.getInstance().getServiceInfos(TYPE, NAME);
		        
		        System.out.println("Service Info: "+servicesInfo);
		        if(servicesInfo!=null)
		        	System.out.println("Length: "+servicesInfo.length);
		        if (servicesInfo != null && servicesInfo.length > 0) {
		        	for (int j = 0; j < servicesInfo.length; ++j) {
	                    System.out.println(servicesInfo[j]);
	                    ServiceInfo serviceInfo = servicesInfo[j];
	                       if (serviceInfo != null) {
	                            InetAddress[] serviceAddresses = serviceInfo.getInetAddresses();
	                            
	                            if (serviceAddresses != null && serviceAddresses.length > 0) {
	                                // Only each service's first address is taken, and the scan
	                                // goes on after stop is set, so with several matches the last
	                                // service in the array wins.
	                                InetAddress serviceAddress = serviceAddresses[0];
	                                ipAddress = serviceAddress.getHostAddress();
	                                stop = true;
	                            }
	                       }
	                   }
		      }
		        long currentTime = System.currentTimeMillis();
		        // The timeout is checked after each scan, so an address found in the final pass is
		        // still reported.
		        if (currentTime > startTime+this.timeout) {
					System.out.println("Time out.. for jmdns");
					stop = true;
				}
			}
			System.out.println("address found is: "+ipAddress);
			// On timeout or external stop, ipAddress stays null and the form is not notified.
			if (ipAddress != null) {
				finderMainForm.wiserFound(ipAddress);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// jmDNS is null here if JmDNS.create threw.
			if (jmDNS != null) {
				try {
					System.out.println("Closing jmdns..");
					jmDNS.close();
				} catch (IOException e) {					
				}				
			}
		}
	}
	
}
