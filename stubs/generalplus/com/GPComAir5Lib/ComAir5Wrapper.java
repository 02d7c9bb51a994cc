/*
 * Stand-in for GeneralPlus's ComAir5 sound decoder, a device library that is not served. It keeps
 * the DisplayCommandValueHelper handed to it, and starts and stops decoding
 * with result 0. It hears nothing itself: a decoded code reaches the app when the helper's
 * getCommand is called, as the real decoder would call it.
 */
package generalplus.com.GPComAir5Lib;

public class ComAir5Wrapper {

	public enum eComAir5PropertyTarget {
		eComAir5PropertyTarget_Decode, eComAir5PropertyTarget_Encode
	}

	public enum eComAir5Property {
		eComAir5Property_CentralFreq
	}

	public interface DisplayCommandValueHelper {
		void getCommand(int count, int cmdValue);
	}

	private DisplayCommandValueHelper displayCommandValueHelper;

	public int SetComAir5Property(int target, int property, int value) {
		return 0;
	}

	public void SetDisplayCommandValueHelper(DisplayCommandValueHelper helper) {
		displayCommandValueHelper = helper;
	}

	public int StartComAir5DecodeProcess() {
		return 0;
	}

	public int StopComAir5DecodeProcess() {
		return 0;
	}
}
