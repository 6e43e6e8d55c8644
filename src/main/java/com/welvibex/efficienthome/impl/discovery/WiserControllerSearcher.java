/*
 * Sends SSDP M-SEARCH multicast requests from several local addresses at once and reports the
 * first reply whose text contains "wiser" to the UPnPFinder window. setInterfaces must be called
 * before createAndStartThreads, which starts one thread per address string; each thread runs
 * search on its own socket. All threads share the volatile stop flag. A matching reply or an
 * outside call to setStop sets it, and that ends every search loop.
 */
package com.welvibex.efficienthome.impl.discovery;

import com.welvibex.upnpFinder.UPnPFinder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;

public class WiserControllerSearcher {

	private final static String SEARCH = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\n"
			+ "MAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n";
	private UPnPFinder finderMainForm;
	private List interfaces;

	private volatile boolean stop = false;
	/**
	 * Two minutes in milliseconds (2 * 60 * 1000 = 120000) limits how long each thread keeps
	 * re-sending the request.
	 */
	private long timeout = 2 * 60 * 1000;

	public WiserControllerSearcher(UPnPFinder finderMainForm) {
		this.finderMainForm = finderMainForm;
	}

	public void setInterfaces(List interfaces) {
		this.interfaces = interfaces;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void createAndStartThreads() {
		for (int i = 0; i < interfaces.size(); ++i) {
			final String address = (String) interfaces.get(i);
			new Thread() {
				public void run() {
					search(address);
				}
			}.start();
		}
	}

	private void search(String address) {
		DatagramSocket socket = null;
		try {
			// Port 0 lets the system pick a free port, and binding to the given address makes the
			// request leave through that interface; replies come back to this socket.
			socket = new DatagramSocket(new InetSocketAddress(address, 0));
			// A receive waits at most 3 s, and the SocketTimeoutException then ends the inner loop
			// so the outer loop sends again: about one M-SEARCH every 3 s until 120 s pass or stop
			// is set.
			socket.setSoTimeout(3000);
			byte[] data = SEARCH.getBytes();
			DatagramPacket request = new DatagramPacket(data, data.length, InetAddress.getByName("239.255.255.250"), 1900);
			long startTime = System.currentTimeMillis();
			while (!stop && System.currentTimeMillis() < startTime + timeout) {
				System.out.println("Sending M-SEARCH from " + address);
				socket.send(request);
				try {
					while (!stop) {
						DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
						socket.receive(reply);
						String text = new String(reply.getData(), 0, reply.getLength());
						System.out.println("UPnP reply: " + text);
						// The match ignores case; stop is set before the callback so this and
						// every other search thread end.
						if (text.toLowerCase().contains("wiser")) {
							stop = true;
							finderMainForm.wiserFound(reply.getAddress().getHostAddress());
						}
					}
				} catch (SocketTimeoutException e) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
