package devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RFIDTest
{
	/**
	 * Filled by the listener callback and read with timed polls, so a test gets a code or null
	 * once time runs out.
	 */
	LinkedBlockingQueue<String> codes = new LinkedBlockingQueue<>();
	
	void listen(int port) throws Exception{
		new RFID(port).addCardListener(codes::add);
		// Gives the receiver time to start listening before the test connects.
		Thread.sleep(500);
	}
	
	// Debian's socat stands in for the module: what is written to it comes out of the serial port
	// that data/devices/rfid_com_port.txt names. It ends when the test JVM closes its input.
	OutputStream module() throws Exception{
		File link = new File("/tmp/ttyRFID");
		link.delete();
		Process socat = new ProcessBuilder("socat", "-", "pty,raw,echo=0,link="+link).start();
		while(!link.exists())
			Thread.sleep(50);
		return socat.getOutputStream();
	}
	
	void send(OutputStream out, String data) throws Exception{
		out.write((data+"\n").getBytes());
		out.flush();
	}
	
	@Test
	public void receiverPassesOnlyFramedCodesJoinedAcrossReads() throws Exception{
		listen(3101);
		OutputStream sender = new Socket("localhost", 3101).getOutputStream();
		send(sender, "X12345E");
		// The pause puts the unframed "X12345E" in a read of its own, so it is dropped instead of
		// joining later text.
		Thread.sleep(300);
		send(sender, "SABC");
		// "SABC" has no closing E yet, so it must stay buffered.
		assertEquals(null, codes.poll(300, TimeUnit.MILLISECONDS));
		send(sender, "123E");
		assertEquals("SABC123E", codes.poll(5, TimeUnit.SECONDS));
	}
	
	@Test
	public void em18JoinsReadsUntilTheyHoldTwelveCharacters() throws Exception{
		listen(3102);
		OutputStream module = module();
		RFID_EM18 r = new RFID_EM18();
		// The port is set before the thread starts, so the reader forwards to the receiver from
		// listen(3102).
		r.port = 3102;
		r.th.start();
		Thread.sleep(1000);
		send(module, "123456");
		assertEquals(null, codes.poll(500, TimeUnit.MILLISECONDS));
		send(module, "789012");
		assertEquals("S123456789012E", codes.poll(5, TimeUnit.SECONDS));
	}
	
	@Test
	public void devicesStartsRC522ReaderThatJoinsReadsUntilTheyHoldSAndE() throws Exception{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each printed line visible at once to the polling loops below.
		System.setOut(new PrintStream(out, true));
		try
		{
			OutputStream module = module();
			Devices.main(new String[]{"rc522"});
			Thread.sleep(1000);
			send(module, "S83A");
			// Waits up to about five seconds, 100 × 50 ms, for the first part to be echoed.
			for(int i = 0; i < 100 && !out.toString().contains("Data is =[S83A]"); i++)
				Thread.sleep(50);
			send(module, "1B2C3E");
			for(int i = 0; i < 100 && !out.toString().contains("S = S83A1B2C3E"); i++)
				Thread.sleep(50);
		}finally{
			System.setOut(console);
		}
		assertTrue(out.toString(), out.toString().contains("S = S83A1B2C3E"));
	}
	
}
