/*
 * Receives card codes over local TCP connections and hands each complete frame to one registered
 * listener. A background thread serves one client at a time, polls for bytes and builds frames
 * that start with S and end with E.
 */
package devices;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import qi.arduino.CardListener;

public class RFID
{
	public RFID(int port){
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				startRFID(port);
			}
		}).start();
	}
	
	void startRFID(int port){
		try
		{
			ServerSocket ss=new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			while(true)
			{
				// The next client is accepted only after stayConnected exits through an exception.
				Socket socket=ss.accept();
				stayConnected(socket);
			}
		}catch(Exception e){e.printStackTrace();}	
	}
	
	void stayConnected(Socket socket){
		try
		{
			DataInputStream dis=new DataInputStream(socket.getInputStream());
			String packet="";
			while(true){
				byte[]b=new byte[dis.available()];
				if(b.length > 0){
					dis.read(b);
					packet = packet+new String(b).trim();
					// Example: reads "S123" then "45E" build "S12345E", which is passed on and
					// then cleared.
					if(packet.startsWith("S") && packet.endsWith("E"))
						recievedCode(packet.trim());
					// A frame that has started but not yet ended is kept for the next read.
					if(!packet.startsWith("S") || packet.endsWith("E"))
						packet="";
				}
				Thread.sleep(50);
			}
		}catch(Exception e){}
	}
	
	void recievedCode(String c){
		System.out.println("C = "+c);
		try
		{
			// With no listener set yet, the resulting exception is ignored.
			carListener.cardScanned(c);
		}catch(Exception e){}
	}
	
	CardListener carListener = null;
	
	public void addCardListener(CardListener cl)
	{
		this.carListener = cl;
	}
	
}
