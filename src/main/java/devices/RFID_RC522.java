package devices;

import com.fazecast.jSerialComm.SerialPort;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;

public class RFID_RC522
{
	
	int port = 3001;
	
	public RFID_RC522(){
		try
		{
			Thread.sleep(2000);
		}catch(Exception e){}
	}
	
	String recievedValue = "";
	
	public Thread th = new Thread(new Runnable()
	{
		
		@Override
		public void run()
		{
			// Used when the config file cannot be read; the file path is the same one the EM-18
			// reader uses.
			String com="com15";
			try
			{
				//read the serial port name from the config file
				FileInputStream fin = new FileInputStream("data//devices//rfid_com_port.txt");
				int l = fin.available();
				byte[]b = new byte[l];
				fin.read(b);
				fin.close();
				com = new String(b).trim();
			}catch(Exception e){}
			monitor(com);
		}
	});
	
	void monitor(String comport){
		SerialPort port = SerialPort.getCommPort(comport);
		if(!port.openPort()){
			return;
		}
		InputStream in = port.getInputStream();
		while(true){
			try
			{
				// Any exception in an iteration is ignored, and polling resumes after 100 ms.
				Thread.sleep(100);
				// Reads are joined until transmit sends data that holds S and E and empties
				// recievedValue.
				byte[]b=new byte[in.available()];
				if(b.length > 0){
					in.read(b);
					recievedValue = recievedValue+ new String(b).trim();
					transmit(recievedValue);
				}
			}catch(Exception e){}
		}
	}
	
	Socket socket = null;
	DataOutputStream wr = null;
	
	boolean connected = false;
	
	void transmit(String data){
		System.out.println("Data is =["+data+"]");
		// This module's data must already carry both S and E markers; anything without them is
		// not sent yet.
		if(!(data.contains("S") && data.contains("E"))){
			return ;
		}
		recievedValue="";
		try{
			
			// The connection is opened on the first valid data and reused afterwards.
			if(!connected){
				socket = new Socket("localhost",port);
				wr = new DataOutputStream(socket.getOutputStream());
				connected = true;
			}
			
			wr.writeBytes(data+"\n");
			wr.flush();
			
		}catch(Exception e){e.printStackTrace();}
	}
}
