// Stand-in for the Wiser home controller (a device), not the real one: on the address given,
// it registers the mDNS service "WISER" (_http._tcp.local.) and answers SSDP M-SEARCH requests.
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class WiserController {

	public static void main(String[] args) throws Exception {
		InetAddress address = InetAddress.getByName(args[0]);
		JmDNS.create(address).registerService(ServiceInfo.create("_http._tcp.local.", "WISER", 80, "Wiser"));
		MulticastSocket socket = new MulticastSocket(1900);
		socket.joinGroup(new InetSocketAddress("239.255.255.250", 1900), NetworkInterface.getByInetAddress(address));
		byte[] reply = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nUSN: uuid:wiser-" + args[0] + "::upnp:rootdevice\r\n"
				+ "LOCATION: http://" + args[0] + "/\r\nSERVER: Linux UPnP/1.0 Wiser/1.0\r\n\r\n").getBytes();
		while (true) {
			DatagramPacket request = new DatagramPacket(new byte[2048], 2048);
			socket.receive(request);
			if (new String(request.getData(), 0, request.getLength()).startsWith("M-SEARCH")) {
				System.out.println("M-SEARCH from " + request.getAddress());
				socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			}
		}
	}
}
