package qi.arduino;

// Told of each card code that RFID receives.
public interface CardListener
{
	void cardScanned(String code);
}
