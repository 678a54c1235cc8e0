package devices;

import qi.arduino.CardListener;

public class Devices{
	
	public static void main(String args[]){
		//listens for card codes on the local port the reader modules send to
		new RFID(3001).addCardListener(new CardListener() {
			
				
			@Override
			public void cardScanned(String code)
			{
				System.out.println("S = "+code); // prints scanned RFID card,
			}
				
		});
		
		//start the RC522 module reader when asked for it
		if(args.length > 0 && args[0].equals("rc522")){
			new RFID_RC522().th.start();
			return;
		}
		
		//start the EM-18 module reader
		RFID_EM18 r= new RFID_EM18();
		// The EM-18 constructor sleeps two seconds before this start, so the loopback listener
		// above is bound by then.
		r.th.start();
	}
	
}
