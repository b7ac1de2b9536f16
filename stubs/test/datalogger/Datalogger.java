/*
 * Stand-in for the datalogger: the ISO 15693 (NfcV) dual-interface EEPROM that the phone reads.
 * A plain device: 2048 blocks of 4 bytes of memory that its user loads and that keeps what is
 * written; it does not play the logger's microcontroller. It answers read single block (0x20),
 * write single block (0x21) and read multiple blocks (0x23), and can be taken out of reach.
 */
package datalogger;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class Datalogger extends INfcTag.Default {

	public static final int BLOCKS = 2048;

	private final byte[] memory = new byte[BLOCKS * 4];
	private boolean inReach = true;

	/** Writes bytes into the memory from the start of the given block on. */
	public void load(int block, int... bytes) {
		for (int i = 0; i < bytes.length; i++) {
			memory[block * 4 + i] = (byte) bytes[i];
		}
	}

	public byte[] block(int block) {
		byte[] bytes = new byte[4];
		System.arraycopy(memory, block * 4, bytes, 0, 4);
		return bytes;
	}

	public void setInReach(boolean inReach) {
		this.inReach = inReach;
	}

	/**
	 * The tag that the phone receives. Its NfcV technology is marked connected once, so that the
	 * app's transceive calls reach this device (Robolectric's connect() only sets a flag).
	 */
	public Tag tag() {
		Tag tag = new Tag(new byte[] { 1, 2, 3, 4, 5, 6, 7, (byte) 0xE0 }, new int[] { TagTechnology.NFC_V },
				new Bundle[] { new Bundle() }, 1, 0, this);
		tag.setConnectedTechnology(TagTechnology.NFC_V);
		return tag;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}

	@Override
	public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
		if (!inReach) {
			return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
		}
		// data[0], the flags byte, and raw are ignored; an ISO 15693 tag acts on the flags.
		int block = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
		int count = data[1] == 0x23 ? (data[4] & 0xFF) + 1 : 1;
		if (data[1] != 0x20 && data[1] != 0x21 && data[1] != 0x23) {
			return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[] { 0x01, 0x01 }); // not supported
		}
		if (block + count > BLOCKS) {
			return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[] { 0x01, 0x10 }); // block not available
		}
		byte[] answer = new byte[data[1] == 0x21 ? 1 : 1 + count * 4];
		if (data[1] == 0x21) {
			System.arraycopy(data, 4, memory, block * 4, 4);
		} else {
			System.arraycopy(memory, block * 4, answer, 1, count * 4);
		}
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
	}
}
