/*
 * Computes checksums over firmware image files and builds checksummed IPMI request frames. Each
 * file-based method reads the whole file into one buffer. It then sums the bytes as unsigned
 * values, reads a value from the last 16 bytes, or compares part of that trailer with a fixed byte
 * pattern. getBIOSAreaChecksum checks a signature near the start of the image to choose between
 * two sums: one region located through a descriptor, or the whole image rounded down to 4 KiB. The
 * methods are static and share only the constant pattern, so they can be called in any order.
 */
package Gbt.utility.Common;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Checksum utilities for BMC, BIOS and CPLD images and IPMI requests.
 */
public final class GIGABYTEChecksum {

    /**
     * Compared with the first eight of the last 16 bytes of an image by cpldCheckHeader.
     */
    private static final int GBT_CPLD_HEADER_ARRAY[] = { 0x23, 0x47, 0x42, 0x54, 0x23, 0x52, 0x4f, 0x4d }; // "#GBT#ROM"
	
	private GIGABYTEChecksum() {

	}

	/*
	 * Get BMC Image checksum
	 */
	public static final int getBMCChecksum (String imagePath) {

		int checksum = 0;

		InputStream is = null;
		DataInputStream dis = null;
		byte[] buf = null;

		try {
			is = new FileInputStream(imagePath);
			dis = new DataInputStream(is);

			// The buffer is sized from available() and filled by readFully, so the whole file sits
			// in memory before any summing starts.
			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);

			// Bytes are summed as unsigned 0..255 values in an int, then cut to 16 bits: bytes
			// 0xFF and 0x02 sum to 0x101, kept as 0x0101.
			for(byte b : buf) {
				checksum += (b&0xff);
			}
			checksum &=  0xffff;
			is.close();
			dis.close();
		}

		catch (Exception e) {
			// Any failure, including a missing file, yields 0, so 0 is also what a caller sees on
			// error.
			checksum = 0;
		}
		return checksum;
	}


	/*
	 * Get BIOS Image checksum
	 */
	public static final int getBIOSChecksum(String imagePath) {

		int checksum = 0;
		InputStream is = null;
		DataInputStream dis = null;
		byte[] buf = null;
		int[] last16Bytes = new int[16];

		try {
			is = new FileInputStream(imagePath);
			dis = new DataInputStream(is);

			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);

			int i = 0;
			int trailerLength = 16;
			// Copies the last 16 bytes; a file shorter than 16 bytes gives a negative index, which
			// throws and makes the method return 0.
			for (int j = length-trailerLength ; j < length; j++) {
				last16Bytes[i] =  buf[j]&0xff ;
				i++;
			}

			// Trailer bytes 8 and 9 form a big-endian 16-bit value: 0x12 and 0x34 give 0x1234.
			checksum = (last16Bytes[8] * 0x100 + last16Bytes[9]) &  0xffff;

			is.close();
			dis.close();
		}
		catch (Exception e) {
			checksum = 0;
		}
		return checksum;
	}

	/*
	 * Get BIOS Image checksum over the whole image
	 */
	public static final BigInteger getBIOSBigIntegerChecksum(String imagePath) {

		InputStream is = null;
		DataInputStream dis = null;
		byte[] buf = null;
		BigInteger checksum = new BigInteger("0");

		try {
			is = new FileInputStream(imagePath);
			dis = new DataInputStream(is);

			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);
			is.close();
			dis.close();

			int BIOS_ADDRESS_START = 0;
			int BIOS_ADDRESS_END = buf.length;

			// Sums every byte unsigned in a BigInteger and keeps the low 32 bits; on a read
			// failure the stack trace is printed and the initial 0 is returned.
			for (int i = BIOS_ADDRESS_START; i < BIOS_ADDRESS_END; i++) {
				checksum = checksum.add(BigInteger.valueOf(buf[i] & 0xff));
			}

			BigInteger bitOperate = new BigInteger("ffffffff",16);
			checksum = checksum.and(bitOperate);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return checksum;
	}
	
	/*
	 * Build an IPMI request: header byte 3 is set to the checksum of header bytes 1 and 2,
	 * and a checksum over byte 4 to the end is appended.
	 */
	
	public static final byte[] getChecksumIPMIReq(byte[] Header,byte[] Data)
	{
		byte temp=0,  ckecksum;
		int len = Header.length+Data.length;
		byte[] result = new byte[len+1]; 
		
		// An empty Header returns an all-zero array of Data.length + 1 bytes with no checksum
		// filled in.
		if(Header.length ==0){
			System.out.println("Data length is zero !!");
			return result;
		}
		// Header needs at least four bytes. Byte 3 is written into the caller's own Header array
		// as the two's complement of bytes 1 and 2 modulo 256: 0x18 and 0x20 give 0x100 - 0x38 =
		// 0xC8.
		Header[3] = (byte)((0x100 - Header[1] - Header[2] )&0xff);
		for (int i = 0 ; i < len ; i++){
			if (i < Header.length)
				result[i] = Header[i];
			else
				result[i] = Data[i-Header.length];
		}
		
		// The byte sum wraps modulo 256; the appended byte makes bytes 4 through the end sum to
		// zero modulo 256.
		for (int i = 4 ; i < len ; i++)
			temp += result[i];
		
		ckecksum = (byte)((0x100 - temp)&0xff);
		result[len] = ckecksum;

		return result;
	}
	
	/* 
	 * Verify CPLD image header
	 */
	public static final boolean cpldCheckHeader(String filePath){
		
		int[] last16Bytes = new int[16];
		
		InputStream is = null;
		DataInputStream dis = null;
		byte[] buf = null;
		
		try{
			is = new FileInputStream(filePath);
			dis = new DataInputStream(is);

			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);
			
			int i = 0;
			int trailerLength = 16;
			// Reads the last 16 bytes as getBIOSChecksum does; a file under 16 bytes throws, and
			// false is returned.
			for (int j = length-trailerLength ; j < length; j++){
				last16Bytes[i] =  buf[j]&0xff;
				i++;
			}

			// Only trailer bytes 0 to 7 are checked against the pattern; the other eight are not
			// looked at.
			for (int j = 0 ; j < GBT_CPLD_HEADER_ARRAY.length; j++){
				if (GBT_CPLD_HEADER_ARRAY[j] != last16Bytes[j])
					return false;
			}
			return true;
		}
		catch (Exception e){
			return false;
		}
		finally {
		    try {
		    	if (dis != null) {
		    		dis.close();
		    	}
		    } catch (IOException e1) {
		        e1.printStackTrace();
		    }
		}
	}
	
	
	/*
	 * Get BIOS Image checksum for Intel Purley Platform
	 */
	public static final BigInteger getBIOSAreaChecksum(String imagePath) {
		InputStream is = null;
		DataInputStream dis = null;
		byte[] buf = null;
		// Base offset for the descriptor fields read below; with 0, every offset counts from the
		// start of the file.
		int FDBAD_ADDRESS = 0;

		try {
			is = new FileInputStream(imagePath);
			dis = new DataInputStream(is);

			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);
			is.close();
			dis.close();

			//Signature address range
			int SIGNATURE_ADDRESS_START = FDBAD_ADDRESS + 0x10;
			int SIGNATURE_ADDRESS_END = FDBAD_ADDRESS + 0x13;
			String SIGNATURE_VALID = "5AA5F00F"; //Intel Purley signature
			
			// Takes the four bytes at 0x10..0x13 and compares their hex text with SIGNATURE_VALID,
			// ignoring case.
			byte[] signature = Arrays.copyOfRange(buf, SIGNATURE_ADDRESS_START, SIGNATURE_ADDRESS_END+1);
			if (SIGNATURE_VALID.equalsIgnoreCase(GbtCommonConverters.bytesToHex(signature))){
				System.out.println("Signature is Intel Purley!");
				//Flash description record address offset range
				int FRBA_ADDRESS = FDBAD_ADDRESS + 0x16;
				//BIOS Region address range (need to reverse)
				int FRBA_ADDRESS_REVERSE = buf[FRBA_ADDRESS] & 0xFF;
				byte low = (byte) (FRBA_ADDRESS_REVERSE & 0x0F);
				byte high = (byte) (FRBA_ADDRESS_REVERSE >> 4);
				// Swaps the two nibbles of the byte at 0x16 to get the region table offset: 0xAB
				// becomes 0xBA, and 0x04 becomes 0x40.
				FRBA_ADDRESS_REVERSE = (byte) (((byte)(low<<4))+high) & 0xFF; 
				
				// The two-byte fields at table offsets +4/+5 and +6/+7 hold the start and end of
				// the BIOS region.
				byte[] BIOS_ADDRESS_START_OFFSET = { buf[FRBA_ADDRESS_REVERSE + 4], buf[FRBA_ADDRESS_REVERSE + 5] };
				byte[] BIOS_ADDRESS_END_OFFET = { buf[FRBA_ADDRESS_REVERSE + 6], buf[FRBA_ADDRESS_REVERSE + 7] };
	
				int BIOS_ADDRESS_START_PART = GbtCommonConverters.bytesToDecReverse(BIOS_ADDRESS_START_OFFSET).intValue();
				int BIOS_ADDRESS_END_PART = GbtCommonConverters.bytesToDecReverse(BIOS_ADDRESS_END_OFFET).intValue();
	
				//Convert BIOS address region paramter to address area
				int BIOS_ADDRESS_START = BIOS_ADDRESS_START_PART << 12;
				// The field values count 4 KiB pages. A start of 0x100 gives byte 0x100000, and an
				// end of 0x1FF gives 0x1FFFFF, the last byte of that page, so the loop below
				// includes the end.
				int BIOS_ADDRESS_END = BIOS_ADDRESS_END_PART << 12 | 0xFFF; //Round up
				
				BigInteger checksum = new BigInteger("0");
	
				for (int i = BIOS_ADDRESS_START; i < BIOS_ADDRESS_END+1; i++) {
					checksum = checksum.add(BigInteger.valueOf(buf[i] & 0xFF)); //Protect unsigned number
				}
	
				BigInteger bitOperate = new BigInteger("ffffffff",16);
				checksum = checksum.and(bitOperate);
				return checksum;
			}
			else {
				//Using whole BIOS image when there is no valid flash description record
				//Get BIOS Image checksum
				int BIOS_ADDRESS_START = 0;
				int BIOS_ADDRESS_END = buf.length;
				
				//Round down to nearest page
				BIOS_ADDRESS_END = (BIOS_ADDRESS_END >> 12) << 12;		
				
				BigInteger checksum = new BigInteger("0");
	
				for (int i = BIOS_ADDRESS_START; i < BIOS_ADDRESS_END; i++) {
					checksum = checksum.add(BigInteger.valueOf(buf[i] & 0xFF)); //Protect unsigned number
				}
				
				BigInteger bitOperate = new BigInteger("ffffffff",16);
				checksum = checksum.and(bitOperate);
				return checksum;
			}
		} catch (Exception e) {
			// Here failure returns null rather than 0. That includes an index out of range when
			// the descriptor points past the end of the file.
			e.printStackTrace();
			return null;
		} 
	}
}
