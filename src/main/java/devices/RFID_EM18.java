package devices;

import com.fazecast.jSerialComm.SerialPort;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;

public class RFID_EM18
{
	
	int port = 3001;
	
	public RFID_EM18(){
		try
		{
			// Field initializers have created the thread but not started it, and the two-second
			// pause gives the RFID server time to bind port 3001.
			Thread.sleep(2000);
		}catch(Exception e){}
	}
	
	String recievedValue = "";
	
	public Thread th = new Thread(new Runnable()
	{
		
		@Override
		public void run()
		{
			//default port
			String com="com14";
			try
			{
				//read the serial port name from the config file
				FileInputStream fin = new FileInputStream("data//devices//rfid_com_port.txt");
				int l = fin.available();
				byte[]b = new byte[l];
				fin.read(b);
				fin.close();
				// The file content, without surrounding spaces and line ends, becomes the port
				// name; if the file cannot be read, com14 stays.
				com = new String(b).trim();
			}catch(Exception e){}
			monitor(com);
		}
	});
	
	void monitor(String comport){
		SerialPort port = SerialPort.getCommPort(comport);
		port.setBaudRate(9600);
		try
		{
			if(port.openPort()){
				InputStream in = port.getInputStream();
				while(true){
					try
					{
					Thread.sleep(100);
					if(in  == null){
						continue;
					}
					byte[]b=new byte[in.available()];
					if(b.length > 0){
						in.read(b);
						recievedValue = recievedValue+ new String(b).trim();
						// Reads are joined until they hold at least 12 characters after trimming,
						// which are then sent on.
						if(recievedValue.length() >= 12){
							transmit(recievedValue);
							recievedValue = "";
						}
					}
					}catch(Exception e){e.printStackTrace();}
				}
			}
				
		}catch(Exception e){ e.printStackTrace();}
		
	}
	
	Socket socket = null;
	DataOutputStream wr = null;
	
	boolean connected = false;
	
	void transmit(String data){
		
		// Wrapped as S...E, the frame RFID.stayConnected passes on.
		data= "S"+data+"E";
		
		try{
			
			// The socket is opened on the first code and reused for later ones.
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
