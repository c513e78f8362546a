package oracle.communications.inventory.api;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;

/**
 * Class representing IPv6 Address.
 */
public class IPv6AddressData implements Comparable {
	/**
	 * Type codes from getNetworkType; getAddressType returns only the first four.
	 */
	public static final int LINK_LOCAL_UNICAST = 0x0;
	public static final int SITE_LOCAL_UNICAST = 0x1;
	public static final int GLOBAL_UNICAST = 0x2;
	public static final int OTHER_ADDRESS = 0x3;
	public static final int MULTICAST = 0x4;
	public static final int UNIQUE_LOCAL = 0x5;
	public static final int LOOPBACK = 0x6;
	public static final int UNSPECIFIED = 0x7;

	private static final String SINGLE_COLON = ":";
	private static final String DOUBLE_COLON = "::";
	private static final String ZERO_STR = "0";
	private static final String TWO_ZERO_STR = "00";
	private static final String THREE_ZERO_STR = "000";
	private static final String LOOPBACK_ADDRESS_STR = "0000:0000:0000:0000:0000:0000:0000:0001";
	private static final String UNSPECIFIED_ADDRESS_STR = "0000:0000:0000:0000:0000:0000:0000:0000";
	private static final Log log = LogFactory.getLog(IPv6AddressData.class);
	// Big endian address bytes
	private byte[] itsAddress;

	/**
	 * Groups 4 to 7 of the address, with group 4 in the top 16 bits.
	 */
	private long lowBits;

	/**
	 * Groups 0 to 3 of the address, with group 0 in the top 16 bits.
	 */
	private long highBits;

	/**
	 * Creates the address from its colon notation.
	 * 
	 * @param address
	 * @exception ValidationException
	 *                address value is not in correct format.
	 */
	public IPv6AddressData(String address) throws ValidationException {

		// convert the string notation to byte array first
		itsAddress = getAddressFromString(address);
		setLongValues();
	}

	/**
	 * Creates the address from a byte array.
	 * 
	 * @param address
	 */
	public IPv6AddressData(byte[] address) {
		try {
			// The round trip through the colon string stores the same minimal toByteArray form as
			// the String constructor, whatever length or leading zeros the caller's array has.
			itsAddress = getAddressFromString(getAddressAsString(address));
		} catch (ValidationException e) {
			log.error("ipSubnet.invalidAddress", new IllegalArgumentException(), new Object[] { "IPv6 Address" });
		}
		setLongValues();

	}

	public IPv6AddressData(BigInteger address) {
		// The BigInteger's own toByteArray form is stored without passing through colon-string
		// parsing.
		itsAddress = getAddressAsString(address);
		setLongValues();
	}

	/**
	 * ORs into highBits (groups 0 to 3) and lowBits (groups 4 to 7), which start at zero, so this
	 * must run once per instance and only after itsAddress is set.
	 */
	private void setLongValues() {
		// set IPv6 Address
		String address = getAddressAsString(itsAddress);

		// expand the colon string notation
		String longNotation = expand(address);

		// split the colon notation of address
		String[] addrArray = longNotation.split(SINGLE_COLON);
		long addrLong = 0;

		for (int i = 0; i < addrArray.length; i++) {
			addrLong = Long.parseLong(addrArray[i], 16);
			if (i >= 0 && i < 4) {
				// Java masks long shift counts to six bits, so the shifts 112, 96, 80 and 64 for
				// groups 0 to 3 act as 48, 32, 16 and 0. Group 0 lands in bits 63..48 of highBits,
				// and groups 4 to 7 fill lowBits the same way.
				highBits = highBits | (addrLong << ((addrArray.length - i - 1) * 16));
			} else {
				lowBits = lowBits | (addrLong << ((addrArray.length - i - 1) * 16));
			}
		}
	}

	/**
	 * Method to get IPV6 Address
	 * 
	 * @return returns byte[]
	 */
	public byte[] getAddress() {
		byte[] returnAddress = null;
		try {

			// Rebuilding from the string gives the caller a new array, so changes to it cannot
			// reach itsAddress.
			returnAddress = getAddressFromString(getAddressAsString(itsAddress));
		} catch (ValidationException vex) {
			log.error("ipSubnet.invalidAddress", new IllegalArgumentException(), new Object[] { "IPv6 Address" });
		}
		return returnAddress;
	}

	/**
	 * @return Returns a string representation of the address.
	 */
	public String toString() {
		return getAddressAsString(itsAddress);
	}

	/**
	 * Method to get String representation of hexadecimal notation of address
	 * 
	 * @return returns String with hex notation of address
	 */
	public String toHexString() {
		return getAddressAsString(itsAddress);
	}

	/**
	 * Method to increment address by one address
	 * 
	 * @return returns a new Incremented IPv6AddressData value
	 */
	public IPv6AddressData inc() {
		return inc(1);
	}

	/**
	 * Method to increment IPV6 address by 'n' addresses
	 * 
	 * @param delta
	 *            int
	 * @return new Incremented IPV6Address value
	 */
	public IPv6AddressData inc(int delta) {
		BigInteger value = getComparableAddress(getAddress());
		// getAddressAsString(BigInteger) returns bytes, so the sum goes through the byte-array
		// constructor and is normalised there; a negative delta moves the address down.
		return new IPv6AddressData(getAddressAsString(value.add(BigInteger.valueOf(delta))));
	}

	/**
	 * Method to decrement by one address
	 * 
	 * @return returns the new IPv6 address after decrementing by one address
	 */
	public IPv6AddressData dec() {
		return inc(-1);
	}

	/**
	 * Method to decrement address by 'n' addresses
	 * 
	 * @param delta
	 * @return returns the new IPv6 address after decrementing 'n' address
	 */
	public IPv6AddressData dec(int delta) {
		// Negating Integer.MIN_VALUE yields Integer.MIN_VALUE, so that one delta moves the address
		// up rather than down.
		return inc(-delta);
	}

	/**
	 * Method to get byte array from string notation Uses the colon notation
	 * address and expands it to get byte array
	 * 
	 * @param address
	 * @return returns the byte[]
	 */
	public static byte[] getAddressFromString(final String address) throws ValidationException {

		return getAddressFromColonString(address);
	}

	/**
	 * Method to convert colon notation address to byte array
	 * 
	 * @param address
	 * @return byte[] representing colon notation address
	 * @exception ValidationException
	 *                address value is not in correct format.
	 * @exception IllegalArgumentException
	 */
	public static byte[] getAddressFromColonString(String address) throws ValidationException {
		// These checks run on the raw text because expand would fill in "::" and hide ":::" or a
		// second "::".
		if (address.indexOf(".") != -1) {
			log.validationException("ipv6network.invalidDotPresent", new ValidationException(), IPv6AddressData.class
					.getName());
		}
		if (address.indexOf(":::") != -1) {
			log
					.validationException("ipv6network.multiColon", new ValidationException(), IPv6AddressData.class
							.getName());
		}
		if (address.indexOf(DOUBLE_COLON) != -1) {
			// Only the text after the first "::" is searched, so any later "::" is found, e.g.
			// "1::2::3".
			String sub = address.substring(address.indexOf(DOUBLE_COLON) + 2, address.length());
			if (sub.indexOf(DOUBLE_COLON) != -1) {
				log.validationException("ipv6network.multiColon", new ValidationException(), IPv6AddressData.class
						.getName());
			}

		}
		// A leading colon is allowed only as the start of "::": "::1" passes, ":1::2" does not.
		if (address.indexOf(SINGLE_COLON) == 0 && address.indexOf(DOUBLE_COLON) != 0) {
			log.validationException("ipv6network.colonStart", new ValidationException(), IPv6AddressData.class
					.getName());

		}
		// The same rule applies at the end: "1::" passes, "1::2:" does not.
		if (address.lastIndexOf(SINGLE_COLON) == address.length() - 1
				&& address.lastIndexOf(DOUBLE_COLON) != (address.length() - 2)) {
			log.validationException("ipv6network.colonStart", new ValidationException(), IPv6AddressData.class
					.getName());
		}
		byte[] result = null;
		try {
			
			address = expand(address);
			// A remaining "::" or edge colon means expansion left the text alone, as with
			// "1:2:3:4:5:6:7::8", which already has eight groups.
			if (address.endsWith(SINGLE_COLON) || address.startsWith(SINGLE_COLON)
					|| address.indexOf(DOUBLE_COLON) != -1) {
				log.validationException("ipv6network.invalidAddress", new ValidationException(), IPv6AddressData.class
						.getName());
			}
			StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
			if (st.countTokens() != 8) {
				log.validationException("ipv6network.invalidAddress", new ValidationException(), IPv6AddressData.class
						.getName());
			}

			StringBuilder appendString = new StringBuilder("");
			String finalVal = "";
 
			int count = 0, i = 0;
			String token;
			StringBuilder buf = new StringBuilder();
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				// validChar accepts upper and lower case hex digits; expandIndividual has already
				// thrown IllegalArgumentException for any group longer than four characters.
				if (validChar(token)) {
					buf.append(token);
				} else {
					log.validationException("ipv6network.invalidAddress", new ValidationException(),
							IPv6AddressData.class.getName());
				}
			}
			// After expand each of the eight groups has four digits, so buf normally holds 32 hex
			// digits.
			int index = buf.length();
			if (index != 32) {
				count = 32 - index;
				for (i = 1; i <= count; i++) {
					if (i == count) {
						appendString.append(ZERO_STR);
					} else {
						appendString.append(ZERO_STR);
					}
				}
				finalVal = buf.append(appendString.toString()).toString();
			} else {
				finalVal = buf.toString();
			}
			// toByteArray gives the shortest two's-complement form: leading zero bytes are
			// dropped, and a 0x00 sign byte is added when the top bit is set. So itsAddress holds
			// 1 to 17 bytes: "::1" gives {0x01}, and "ff02::1" gives 17 bytes starting with 0x00.
			// Readers widen it with get16Bytes or read it as unsigned.
			result = new BigInteger(finalVal, 16).toByteArray();
			if (st.hasMoreTokens()) {
				log.validationException("ipv6network.invalidAddress", new ValidationException(), IPv6AddressData.class
						.getName());
			}

			return result;
		} catch (IllegalArgumentException illex) {
			throw illex;
		} catch (Exception e) {

			log.validationException("ipv6network.invalidAddress", new ValidationException(), IPv6AddressData.class
					.getName());
		}
		return result;

	}

	/**
	 * Method to check for correct characters for IPV6 Address.
	 * 
	 * @param s
	 * @return true if valid character else false
	 */
	private static boolean validChar(String s) {

		final String sb = "0123456789ABCDEFabcdef";
		int index;
		for (int i = 0; i < s.length(); i++) {
			index = sb.indexOf(s.charAt(i));
			// An empty group passes, since no character fails the test.
			if (index == -1) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(final Object o) {
		// Equality uses the normalised bytes, so addresses parsed from "::1" and "0:0:0:0:0:0:0:1"
		// are equal.
		return o instanceof IPv6AddressData && equals((IPv6AddressData) o);
	}

	public boolean equals(final IPv6AddressData ip) {
		boolean returnEquals = false;
		if (Utils.checkNull(ip) || ip == null) {
			// If ip is null then the return value will be false
		} else {
			returnEquals = Arrays.equals(getAddress(), ip.getAddress());
		}
		return returnEquals;
	}

	/**
	 * The 16 bytes of the address, big endian: itsAddress holds BigInteger.toByteArray(), of 1 to 17 bytes.
	 */
	private byte[] get16Bytes() {
		byte[] bytes = new byte[16];
		int length = Math.min(16, itsAddress.length);
		// A 17-byte array loses its leading sign byte (copy starts at offset 1), and {0x01} is
		// copied to index 15 after fifteen zero bytes.
		System.arraycopy(itsAddress, itsAddress.length - length, bytes, 16 - length, length);
		return bytes;
	}

	public int hashCode() {
        if ( null != itsAddress ) {
            // The local copy shadows the field. The hash is the sum of the four big-endian 32-bit
            // words and wraps on overflow.
            byte[] itsAddress = get16Bytes();
            int hash = 0;
            int i = 0;
    
            while( i < 16 ) {
                int component = 0;
                for( int j = 0;  j < 4 && i < 16;  ++j, ++i ) {
                    component = (component << 8) + (itsAddress[i] & 0xff);
                }
                hash += component;
            }
    
            return( hash );
        } else {
            return 0;
        }
    }

	public int compareTo(Object o) {
		// A non-IPv6AddressData argument raises ClassCastException from the cast.
		return compare(this.getAddress(), ((IPv6AddressData) o).getAddress());
	}

	/**
	 * Compares two addresses by their numeric value.
	 * 
	 * @param address1
	 * @param address2
	 * @return 0 if address1 equals address2<br>
	 *         1 if address 1 > address2<br>
	 *         -1 if address2> address1
	 */
	public static int compare(BigInteger address1, BigInteger address2) {

		// toByteArray keeps the sign, but compare rereads the bytes as unsigned, so -1 becomes
		// {0xff} and compares as 255.
		return compare(address1.toByteArray(), address2.toByteArray());

	}

	public static int compare(byte[] address1, byte[] address2) {

		BigInteger value1 = getComparableAddress(address1);

		BigInteger value2 = getComparableAddress(address2);

		if (value1.equals(value2)) {
			return 0;
		} else {
			// The values differ here, so value1 being the max means it is strictly greater.
			return value1.max(value2).equals(value1) ? 1 : -1;
		}
	}

	/**
	 * Method to get the byte array of a numeric address
	 * 
	 * @param address
	 * @return returns the byte array of the address, or null if address is null
	 */
	public static byte[] getAddressAsString(BigInteger address) {
		if (address != null) {
			return address.toByteArray();
		} else {
			// If address is null then null is returned
			return null;
		}
	}

	/**
	 * Method to get colon string address from byte array
	 * 
	 * @param address
	 * @return String IPv6Address
	 */
	public static String getAddressAsString(byte[] address) {
		String fullAddress;
		int strLength, from, to;
		StringBuilder addr;
		StringBuilder finalval = new StringBuilder("");

		// Reading with signum 1 accepts both the 17-byte form with its 0x00 sign byte and
		// shortened arrays; the hex is then left-padded to 32 digits.
		BigInteger bigInt = new BigInteger(1, address);
		fullAddress = bigInt.toString(16).toLowerCase();
		strLength = fullAddress.length();
		if (strLength < 32) {
			addr = new StringBuilder(fullAddress);
			while (strLength != 32) {
				addr.insert(0, ZERO_STR);
				strLength++;
			}
			fullAddress = addr.toString();
		}
		from = 0;
		to = 4;
		// With 32 digits this emits seven four-digit groups, each followed by a colon, and the
		// eighth is appended after the loop.
		while (to != strLength) {
			finalval.append(new StringBuilder(fullAddress.substring(from, to)).append(SINGLE_COLON));
			from = to;
			to += 4;
		}
		finalval.append(fullAddress.substring(from, strLength));
		return expand(finalval.toString());
	}

	/**
	 * Method to get network part of IPV6 address
	 * 
	 * @param address
	 * @return the first four groups of the expanded address
	 */
	public static String getNetworkAddressAsString(String address) throws ValidationException {
		String fullAddress = expand(getAddressAsString(getAddressFromColonString(address)));
		// Four groups of four digits plus three colons make 19 characters, e.g.
		// "2001:0db8:0000:0001".
		return fullAddress.substring(0, 19);
	}

	/**
	 * @return Returns the lowBits.
	 */
	public long getLowBits() {
		return lowBits;
	}

	/**
	 * @return Returns the highBits.
	 */
	public long getHighBits() {
		return highBits;
	}

	/**
	 * Method to get interface part of IPV6 address
	 * 
	 * @param address
	 * @return the last four groups of the expanded address
	 */
	public static String getInterfaceAddressAsString(String address) throws ValidationException {
		String fullAddress = expand(getAddressAsString(getAddressFromColonString(address)));
		// Index 20 skips the colon after the fourth group, leaving the last 19 characters.
		return fullAddress.substring(20, fullAddress.length());
	}

	/**
	 * Method to get MAC Id from IPv6Address address
	 * 
	 * @param interfaceAddr
	 * @return returns a String representation of MAC-ID.
	 */
	public static String getMacId(String interfaceAddr) {
		// Expects the 19-character expanded interface part, as getInterfaceAddressAsString
		// returns; a shorter string throws StringIndexOutOfBoundsException.
		StringBuilder ifaceAdd = new StringBuilder(interfaceAddr);
		String secondHexChar;
		String binary;
		int hex;
		int from, to, macLength;
		StringBuilder macAddr;
		// The second hex digit is the low nibble of the first byte, which holds the
		// universal/local bit 0x02.
		secondHexChar = ifaceAdd.substring(1, 2);
		hex = Integer.parseInt(secondHexChar, 16);
		binary = Integer.toBinaryString(hex);

		// Padding to four bits makes index 2 the 0x02 bit: "2" gives "10", then "0010".
		if (binary.length() == 1) {
			binary = new StringBuilder(THREE_ZERO_STR).append(binary).toString();
		} else if (binary.length() == 2) {
			binary = new StringBuilder(TWO_ZERO_STR).append(binary).toString();
		} else if (binary.length() == 3) {
			binary = new StringBuilder(ZERO_STR).append(binary).toString();
		}
		String ULflag = binary.substring(2, 3);
		
		StringBuilder br = new StringBuilder(binary);
		if (ULflag.equals("0")) {
			br.replace(2, 3, "1");
		} else {
			br.replace(2, 3, "0");
		}
		// The flipped digit is written in upper case; the other digits keep their case.
		ifaceAdd.replace(1, 2, Integer.toHexString(Integer.parseInt(br.toString(), 2)).toUpperCase());
		// Characters 7 to 11 are the "ff:fe" in the middle. With the bit flipped,
		// "0211:22ff:fe33:4455" yields "0011:22" and "33:4455", hence "00:11:22:33:44:55".
		String mac = new StringBuilder(ifaceAdd.substring(0, 7)).append(ifaceAdd.substring(12, 19)).toString();
		mac = mac.replaceAll(SINGLE_COLON, "");
		macLength = mac.length();
		from = 0;
		to = 2;
		macAddr = new StringBuilder("");

		while (to != macLength) {
			macAddr.append(new StringBuilder(mac.substring(from, to)).append(SINGLE_COLON));
			from = to;
			to += 2;
		}

		macAddr.append(mac.substring(from, macLength));

		return macAddr.toString();
	}

	/**
	 * Method to check whether IPv6Address belongs to MAC Address
	 * 
	 * @param address
	 * @return true if it belongs else false
	 */
	public static boolean isValidInterface(String address) {
		byte first;
		byte second;
		StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
		// Empty tokens are skipped, so a compressed form like "211::1" counts fewer than four
		// groups and is rejected.
		if (st.countTokens() != 4) {
			throw new IllegalArgumentException();
		}
		st.nextToken();
		String secondToken = expandIndividual(st.nextToken());
		String thirdToken = expandIndividual(st.nextToken());
		String stringToValidate1 = secondToken.substring(2, 4);
		String stringToValidate2 = thirdToken.substring(0, 2);

		Integer intValue = Integer.parseInt(stringToValidate1, 16);
		first = intValue.byteValue();
		intValue = Integer.parseInt(stringToValidate2, 16);
		second = intValue.byteValue();

		// True when the middle bytes are ff and fe, e.g. "0211:22ff:fe33:4455".
		if (((first & 0xff) == 0xff) && ((second & 0xff) == 0xfe)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to check and get network type of IPV6 Address
	 * 
	 * @param address
	 * @return int type of IPv6Address.
	 */
	public static int getNetworkType(String address) {

		// Only the first group decides the type, except loopback and unspecified, which compare
		// the whole expanded text.
		address = expand(address);
		StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
		byte first = 0;
		byte second = 0 ;


		String token = st.nextToken();
		// A first group with non-hex characters leaves both bytes 0, so the result can only be
		// loopback, unspecified or OTHER_ADDRESS.
		if (validChar(token)) {
			String firstByte = token.substring(0, 2);
			String secondByte = token.substring(2, 4);

			Integer intValue = Integer.parseInt(firstByte, 16);
			first = intValue.byteValue();
			intValue = Integer.parseInt(secondByte, 16);
			second = intValue.byteValue();
		}
		
		if (((first & 0xFF) == 0xFE) && ((second & 0xFF) >= 0x80 && (second & 0xFF) <= 0xBF)) {
			return LINK_LOCAL_UNICAST;
		} else if (((first & 0xFF) == 0xFE) && ((second & 0xFF) >= 0xC0 && (second & 0xFF) <= 0xFF)) {
			return SITE_LOCAL_UNICAST;
		} else if ((first & 0xFF) >= 0xFC && (first & 0xFF) <= 0xFD) {
			return UNIQUE_LOCAL;
		} else if ((first & 0xFF) == 0xFF) {
			return MULTICAST;
		} else if (LOOPBACK_ADDRESS_STR.equals(address)) {
			return LOOPBACK;
		} else if (UNSPECIFIED_ADDRESS_STR.equals(address)) {
			return UNSPECIFIED;
		} else if (((first & 0xF0) >= 0x20) && ((first & 0xF0) <= 0xE0)) {
			return GLOBAL_UNICAST;
		} else {
			return OTHER_ADDRESS;
		}
	}

	/**
	 * Parses a hexadecimal string into an int.
	 * 
	 * @param hexAddress
	 * @return the parsed value
	 */
	public static int getAddressFromHexString(String hexAddress) {

		// The cast keeps the low 32 bits, so "ffffffff" gives -1 and "100000000" gives 0.
		return (int) Long.parseLong(hexAddress, 16);
	}

	/**
	 * Method to convert AddressFromColonString into an address that we can
	 * compare properly.
	 * 
	 * @param address
	 *            The address iPv6Address value
	 * @return The comparableAddress value
	 */
	public static BigInteger getComparableAddress(String address) throws ValidationException {
		return getComparableAddress(getAddressFromColonString(address));
	}

	/**
	 * Method to convert byte[] into an address that we can compare properly.
	 * 
	 * @param address
	 *            The byte[] address value
	 * @return The comparableAddress value
	 */
	public static BigInteger getComparableAddress(byte[] address) {
		// Signum 1 reads the bytes as unsigned, so {0xff} is 255 and a leading zero sign byte
		// changes nothing.
		return new BigInteger(1, address);
	}

	/**
	 * Matches the address against a wildcard pattern where '*' matches any text.
	 * 
	 * @param regExp
	 * @param address
	 * @return boolean
	 */
	public static boolean compareRegExpWithAddress(String regExp, String address) {
		StringBuilder result = new StringBuilder();
		String modify = "";
		// A null or empty pattern becomes "*", which matches every address.
		if (regExp == null || regExp.length() == 0) {
			regExp = "*";
		}
		char[] characters = regExp.toCharArray();

		// check whether address is colon notation
		StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);

		while (st.hasMoreTokens()) {
			modify = new StringBuilder(modify).append(st.nextToken()).append(st.hasMoreTokens() ? "." : "").toString();
		}

		// Only '.' and '*' are translated; other characters keep their regex meaning, and a
		// pattern that fails to compile returns false.
		for (int i = 0; i < characters.length; i++) {
			if (characters[i] == '.') {
				result.append("\\.");
			}
			else if (characters[i] == '*') {
				result.append(".*");
			}
			else {
				result.append(characters[i]);
			}
		}
		// The anchors turn find() into a whole-string match.
		result.insert(0,"^").append("$");
		try {

			Pattern pattern = Pattern.compile(result.toString());

			// Match the given input against this pattern
			Matcher matcher = pattern.matcher(address);
						
			// find the given pattern .
			return matcher.find() || pattern.matcher(modify).find();
		} catch (PatternSyntaxException patternSyntaxException) {
			return false;
		}
	}

	/**
	 * Method to get compressed version of IPv6Address
	 * 
	 * @param add
	 * @return compressed version of IPv6Address as a string
	 */
	public static String getCompressed(String add) {
		String var;
				int count = 1;

		// Groups are stored under keys "HA1" to "HA8", so the input must expand to eight groups.
		add = expand(add);

		StringTokenizer st = new StringTokenizer(add, SINGLE_COLON);
		Hashtable allData = new Hashtable();

		while (st.hasMoreTokens()) {
			var = new StringBuilder("HA").append(count).toString();
			allData.put(var, st.nextToken());
			count++;
		}

		for (int i = 1; i < 9; i++) {
			var = new StringBuilder("HA").append(i).toString();
			// Only leading zeros are removed; the case of the digits is kept.
			String result = compressOne((String) allData.get(var));
			allData.put(var, result);

		}
		return compress(countZero(allData), allData);
	}

	/**
	 * Counts the runs of zero groups, keyed by the group where each run starts.
	 * 
	 * @param allData
	 */
	private static Hashtable countZero(Hashtable allData) {
		Hashtable zeroData = new Hashtable();
		boolean zeroOn = false;
		int count = 0;
		String var;
		String zeroStart = "";
		for (int i = 1; i < 9; i++) {
			var = new StringBuilder("HA").append(i).toString();
			// Identity comparison holds because compressOne returns the literal "0" for an
			// all-zero group, the same interned instance as ZERO_STR; a "0" built at run time
			// would not match.
			if (allData.get(var) == ZERO_STR) {
				count++;

				if (!zeroOn)
					zeroStart = var;
				zeroOn = true;
				// A run reaching group 8 has no later group to close it, so it is recorded here.
				if (i == 8) {
					zeroData.put(zeroStart, Integer.toString(count));
					zeroOn = false;
					count = 0;
				}
			} else {
				// A nonzero group closes a run if the group before it was zero; for group 1 the
				// key "HA0" is absent and get returns null.
				if (allData.get("HA" + (i - 1)) == ZERO_STR)
					zeroData.put(zeroStart, Integer.toString(count));
				zeroOn = false;
				count = 0;
			}// end else
		}// end for
		return zeroData;
	}

	/**
	 * Joins the groups, replacing the longest run of zero groups by a colon.
	 * 
	 * @param zeroData
	 * @param allData
	 * @return the compressed address
	 */
	private static String compress(Hashtable zeroData, Hashtable allData) {
		StringBuilder result = new StringBuilder();
		String maxZeroIndex = "";
		int numberOfZero = 0;
		int i;
		String var;

		// Hashtable enumeration order is unspecified, so between two runs of equal length the one
		// chosen is not necessarily the first.
		Enumeration e = zeroData.keys();
		while (e.hasMoreElements()) {
			String data = (String) e.nextElement();
			int dataInt = Integer.valueOf((String) zeroData.get(data)).intValue();
			// Any run is used, even a single zero group: "1:0:2:3:4:5:6:7" becomes
			// "1::2:3:4:5:6:7".
			if (numberOfZero < dataInt) {
				numberOfZero = dataInt;
				maxZeroIndex = data;
			}
		}// end while

		for (i = 1; i < 9;) {
			var = new StringBuilder("HA").append(i).toString();

			if (var.equals(maxZeroIndex)) {
				// The whole run is replaced by one colon, which together with the previous group's
				// trailing colon forms "::". At HA1 there is no previous colon, so both are
				// written, and an all-zero address gives "::".
				i = i + numberOfZero;

				if (maxZeroIndex.equals("HA1"))
					result.append(DOUBLE_COLON);
				else
					result.append(SINGLE_COLON);

			} else {
				var = new StringBuilder("HA").append(i).toString();

				if (i == 8) {
					result.append(allData.get(var));
				} else {
					result.append(allData.get(var)).append(SINGLE_COLON);
				}

				i++;
			}// end else
		}
		return result.toString();
	}

	/**
	 * Strips the leading zeros of one four-digit group.
	 * 
	 * @param data
	 * @return the group without leading zeros, or "0"
	 */
	private static String compressOne(String data) {
		// data must have at least four characters, which expand guarantees for every group.
		if (data.charAt(0) == '0') { // 0ABA

			if (data.charAt(1) == '0') { // 00AB

				if (data.charAt(2) == '0') {// 000A

					if (data.charAt(3) == '0') {// 0000
						return "0";
					} else
						return data.substring(3);
				} else
					return data.substring(2);
			} else
				return data.substring(1);
		} else
			return data;
	}

	/**
	 * @param address
	 * @return the given address unchanged
	 */
	public static String getTextPrefix(String address) {
		return address;
	}

	/**
	 * Return the address in dotted-quad notation.
	 * 
	 * @param address
	 * @return the dotted-quad string
	 */
	public static String dottedQuad(int address) {
		StringBuilder sb = new StringBuilder(15);

		for (int shift = 24; shift > 0; shift -= 8) {
			// process 3 bytes, from high order byte down.
			sb.append(Integer.toString((address >>> shift) & 0xff));
			sb.append('.');
		}
		sb.append(Integer.toString(address & 0xff));

		return sb.toString();
	}

	/**
	 * Method to convert IPv4 Mapped Address to IPv6Address address and return
	 * the address in colon-notation
	 * 
	 * @param address
	 * @return converted IPv4 Address to IPv6Address as a string
	 */
	public static String convertFromIPv4MappedAddress(String address) throws IllegalArgumentException {
		try {
			// StringTokenizer skips empty tokens, so "1..2.3.4" would otherwise yield four octets;
			// edge and doubled dots are rejected first.
			if (address.endsWith(".") || address.startsWith(".") || address.indexOf("..") != -1) {
				throw new IllegalArgumentException();
			}
			StringTokenizer st = new StringTokenizer(address, ".");
			StringBuilder result = new StringBuilder(DOUBLE_COLON);
			StringBuilder appendString = null;
			for (int i = 1; i <= 4; i++) {
				appendString = new StringBuilder(Integer.toHexString(
						(Integer.valueOf(st.nextToken())).intValue()).toLowerCase());
				if (appendString.length() == 1) {
					appendString.insert(0, ZERO_STR);
				}
				if (i == 2) {
					result.append(appendString).append(SINGLE_COLON);
				} else {
					result.append(appendString);
				}
			}
			if (st.hasMoreTokens()) {
				throw new IllegalArgumentException();
			}
			return result.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Method to expand string notation IPv6Address to hexadecimal string Return
	 * the address in expanded notation.
	 * 
	 * @param address
	 * @return the expanded address
	 */
	public static String expand(String address) {
		// "fe80::1" becomes "fe80:0000:0000:0000:0000:0000:0000:0001".
		return expandIndividual(expandWithOutPadding(address));
	}

	/**
	 * Expands an address pattern for search; groups containing '*' are left
	 * unpadded.
	 * 
	 * @param address
	 * @return the expanded pattern
	 */
	public static String expandIpv6AddressForSearch(String address) {
		if (address == null || address.length() == 0) {
			address = "*";
		}
		return expandIndividualIfNoAsteriskPresent(expandWithOutPadding(address));
	}

	/**
	 * Replaces "::" by the missing zero groups without padding the other
	 * groups.
	 * 
	 * @param address
	 * @return the address with eight groups
	 */
	public static String expandWithOutPadding(String address) {
		StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
		String result = new String();
		String appendString = new String();
		// countTokens ignores empty tokens, so "1::2" counts 2 groups and gets 6 zero groups.
		int size = st.countTokens();
		if (size != 8) {
			int count = 8 - size;
			for (int i = 1; i <= count; i++) {
				if (i == count) {
					appendString += "0000";
				} else {
					appendString += "0000:";
				}
			}

			// The end test comes first, so "::" alone becomes ":0000:...:0000" with a leading
			// colon; expandIndividual later drops the empty token.
			int i = address.indexOf(DOUBLE_COLON);
			if (i == address.length() - 2) {
				appendString = SINGLE_COLON + appendString;
			} else if (i == 0) {
				appendString = appendString + SINGLE_COLON;
			} else {
				appendString = SINGLE_COLON + appendString + SINGLE_COLON;
			}
			// Without "::" a short address is returned unchanged.
			if (i != -1) {
				result = address.substring(0, i) + appendString + address.substring(i + 2, address.length());
			} else {
				result = address;
			}
		} else {
			result = address;
		}
		return result;
	}

	/**
	 * Expands a four-group address to its full notation.
	 * 
	 * @param address
	 * @return the expanded address
	 */
	public static String expandFourOctet(String address) throws ValidationException {
		StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);

		String result = "";
		if (address.indexOf(".") != -1) {
			log.validationException("ipv6network.invalidDotPresent", new ValidationException(), IPv6AddressData.class
					.getName());
		}
		if (address.indexOf(":::") != -1) {
			log
					.validationException("ipv6network.multiColon", new ValidationException(), IPv6AddressData.class
							.getName());
		}
		if (address.indexOf(DOUBLE_COLON) != -1) {
			String sub = address.substring(address.indexOf(DOUBLE_COLON) + 2, address.length());
			if (sub.indexOf(DOUBLE_COLON) != -1) {
				log.validationException("ipv6network.multiColon", new ValidationException(), IPv6AddressData.class
						.getName());
			}

		}
		if (address.indexOf(SINGLE_COLON) == 0 && address.indexOf(DOUBLE_COLON) != 0) {
			log.validationException("ipv6network.colonStart", new ValidationException(), IPv6AddressData.class
					.getName());

		}
		if (address.lastIndexOf(SINGLE_COLON) == address.length() - 1
				&& address.lastIndexOf(DOUBLE_COLON) != (address.length() - 2)) {
			log.validationException("ipv6network.colonStart", new ValidationException(), IPv6AddressData.class
					.getName());
		}

		StringBuilder appendString = new StringBuilder();

		int size = st.countTokens();

		// e.g. "1::2" expands to "0001:0000:0000:0002".
		if (size != 4) {
			int count = 4 - size, i;
			for (i = 1; i <= count; i++) {
				if (i == count) {
					appendString.append("0000");
				} else {
					appendString.append("0000:");
				}
			}
			// insert ':' according to the position of "::"
			if (address.indexOf(DOUBLE_COLON) == address.length() - 2) {
				appendString.insert(0, SINGLE_COLON);
			} else if (address.indexOf(DOUBLE_COLON) == 0) {
				appendString.append(SINGLE_COLON);
			} else {
				appendString.insert(0, SINGLE_COLON).append(SINGLE_COLON);
			}

			int index = address.indexOf(DOUBLE_COLON);
			if (index != -1) {
				result = address.substring(0, index) + appendString + address.substring(index + 2, address.length());
			} else {
				result = address;
			}

		} else {
			result = address;
		}
		return expandIndividual(result);
	}

	/**
	 * Return the address in expanded notation.
	 * 
	 * @param address
	 * @return the address with every group padded to four digits
	 */
	private static String expandIndividual(String address) {
		final StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
		String token;
		int s = 0;
		int tokenCount = 0;
		StringBuilder finalR = new StringBuilder();
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			s = token.length();

			// Groups shorter than four get leading zeros and empty tokens are skipped; the number
			// of groups is not changed.
			if (s < 4) {
				for (int i = s; i < 4; i++) {
					token = new StringBuilder(ZERO_STR).append(token).toString();
				}
			}
			if (token.length() > 4) {
				throw new IllegalArgumentException();
			}

			if (tokenCount == 0) {
				finalR.append(token);
			} else
				finalR.append(SINGLE_COLON).append(token);
			tokenCount++;
		}
		return finalR.toString();
	}

	/**
	 * Return the address in expanded notation, leaving groups with '*'
	 * unchanged.
	 * 
	 * @param address
	 * @return the expanded address
	 */
	private static String expandIndividualIfNoAsteriskPresent(String address) {
		final StringTokenizer st = new StringTokenizer(address, SINGLE_COLON);
		String token;
		int s = 0;
		int tokenCount = 0;
		StringBuilder finalR = new StringBuilder();
		while (st.hasMoreTokens()) {
			token = st.nextToken();

			s = token.length();
			// A group containing '*' is kept at any length: "fe8*::1" keeps "fe8*", while "1"
			// becomes "0001".
			if (!token.contains("*")) {
				if (s < 4) {
					for (int i = s; i < 4; i++) {
						token = new StringBuilder(ZERO_STR).append(token).toString();
					}
				}
				if (token.length() > 4) {
					throw new IllegalArgumentException();
				}
			}

			if (tokenCount == 0) {
				finalR.append(token);
			} else
				finalR.append(SINGLE_COLON).append(token);
			tokenCount++;
		}
		return finalR.toString();
	}

	/**
	 * Checks if is multicast address
	 * 
	 * @return true if the first address byte is 0xff else false
	 */
	public boolean isMultyCastAddress() {
		byte[] itsAddress = get16Bytes();
		if ((itsAddress[0] & 0xff) == 0xff)
			return true;
		else
			return false;
	}

	/**
	 * Checks if is iPv4Compatible address
	 * 
	 * @return true if iPv4 compatible address else false
	 */
	public boolean isIPv4CompatibleAddress() {
		byte[] itsAddress = get16Bytes();
		// Only the first 12 bytes are tested, so "::" and "::1" also count.
		if (itsAddress[0] == 0 && itsAddress[1] == 0 && itsAddress[2] == 0 && itsAddress[3] == 0 && itsAddress[4] == 0
				&& itsAddress[5] == 0 && itsAddress[6] == 0 && itsAddress[7] == 0 && itsAddress[8] == 0
				&& itsAddress[9] == 0 && itsAddress[10] == 0 && itsAddress[11] == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is iPv4Mapped address
	 * 
	 * @return true if iPv4 mapped address else false
	 */
	public boolean isIPv4MappedAddress() {
		byte[] itsAddress = get16Bytes();
		if (itsAddress[0] == 0 && itsAddress[1] == 0 && itsAddress[2] == 0 && itsAddress[3] == 0 && itsAddress[4] == 0
				&& itsAddress[5] == 0 && itsAddress[6] == 0 && itsAddress[7] == 0 && itsAddress[8] == 0
				&& itsAddress[9] == 0 && (itsAddress[10] & 0xff) == 0xff && (itsAddress[11] & 0xff) == 0xff) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is link local address
	 * 
	 * @return true if link local address else false
	 */
	public boolean isLinkLocalAddress() {
		byte[] itsAddress = get16Bytes();
		if ((itsAddress[0] & 0xff) == 0xfe
				&& ((itsAddress[1] & 0xff) >= 0x80 && (itsAddress[1] & 0xff) <= 0xBF)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is site local address
	 * 
	 * @return true if site local address else false
	 */
	public boolean isSiteLocalAddress() {
		byte[] itsAddress = get16Bytes();
		if ((itsAddress[0] & 0xff) == 0xfe
				&& ((itsAddress[1] & 0xff) >= 0xC0 && (itsAddress[1] & 0xff) <= 0xFF)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is global unicast address
	 * 
	 * @return true if global unicast address else false
	 */
	public boolean isGlobalUnicastAddress() {
		byte[] itsAddress = get16Bytes();
		// Top three bits 001, i.e. first bytes 0x20 through 0x3F.
		if ((itsAddress[0] & 0xE0) == 0x20) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is any cast address
	 * 
	 * @return true if anycast address else false
	 */
	public boolean isAnyCastAddress() {
		byte[] itsAddress = get16Bytes();
		// True when the low 64 bits are zero, whatever the prefix.
		if (itsAddress[8] == 0 && itsAddress[9] == 0 && itsAddress[10] == 0 && itsAddress[11] == 0
				&& itsAddress[12] == 0 && itsAddress[13] == 0 && itsAddress[14] == 0 && itsAddress[15] == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the address type
	 * 
	 * @return the address type value
	 */
	public int getAddressType() {
		// Unique local, multicast, loopback and unspecified addresses all come out as
		// OTHER_ADDRESS here.
		if (this.isLinkLocalAddress()) {
			return LINK_LOCAL_UNICAST;
		} else if (this.isSiteLocalAddress()) {
			return SITE_LOCAL_UNICAST;
		} else if (this.isGlobalUnicastAddress()) {
			return GLOBAL_UNICAST;
		} else {
			return OTHER_ADDRESS;
		}
	}

	/**
	 * @param addressV4
	 * @return Converting the IPV4 to IPV6
	 * @exception IllegalArgumentException
	 */
	public static String getDottedMappedAddressFromIpV4Address(String addressV4) throws IllegalArgumentException {
		// e.g. ::FFFF:203.0.113.38
		// only the ::FFFF prefix is added

		try {
			// Only the shape is checked: four non-empty dot-separated parts. Octet values are
			// copied as given.
			if (addressV4.endsWith(".") || addressV4.startsWith(".") || addressV4.indexOf("..") != -1) {
				throw new IllegalArgumentException();
			}
			StringTokenizer st = new StringTokenizer(addressV4, ".");
			if (st.countTokens() != 4) {
				throw new IllegalArgumentException();
			}
			return new StringBuilder(DOUBLE_COLON).append("FFFF:").append(addressV4).toString();

		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}

	}

	/**
	 * Converts an IPv4 address to an IPv4-mapped IPv6 address in colon
	 * notation.
	 * 
	 * @param addressV4
	 * @return the mapped address
	 * @throws IllegalArgumentException
	 */
	public static String getMappedAddressFromIpV4Address(String addressV4) throws IllegalArgumentException {
		try {
			if (addressV4.endsWith(".") || addressV4.startsWith(".") || addressV4.indexOf("..") != -1) {
				throw new IllegalArgumentException();
			}
			StringTokenizer st = new StringTokenizer(addressV4, ".");
			if (st.countTokens() != 4) {
				throw new IllegalArgumentException();
			}
			return new StringBuilder(DOUBLE_COLON).append("FFFF:").append(getHexaFromIPv4Address(addressV4)).toString();

		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Converts a dotted IPv4 address to two hexadecimal groups.
	 * 
	 * @param s
	 * @return the two groups separated by a colon
	 */
	private static String getHexaFromIPv4Address(String s) {
		int a1, a2, a3, a4;
		String first, second, third, four, b1, b2, b3, b4;
		StringTokenizer st = new StringTokenizer(s, ".");
		if (st.countTokens() != 4) {
			throw new IllegalArgumentException();
		}
		first = st.nextToken();
		second = st.nextToken();
		third = st.nextToken();
		four = st.nextToken();
		a1 = (Integer.valueOf(first)).intValue();
		a2 = (Integer.valueOf(second)).intValue();
		a3 = (Integer.valueOf(third)).intValue();
		a4 = (Integer.valueOf(four)).intValue();

		b1 = Integer.toHexString(a1).toLowerCase();
		b2 = Integer.toHexString(a2).toLowerCase();
		b3 = Integer.toHexString(a3).toLowerCase();
		b4 = Integer.toHexString(a4).toLowerCase();
		b1 = getFillBlank(b1);
		b2 = getFillBlank(b2);
		b3 = getFillBlank(b3);
		b4 = getFillBlank(b4);

		return new StringBuilder(b1).append(b2).append(SINGLE_COLON).append(b3).append(b4).toString();
	}

	/**
	 * Pads a hexadecimal byte to two digits.
	 * 
	 * @param s
	 * @return the padded string
	 */
	private static String getFillBlank(String s) {
		if (s.length() == 0) {
			s = "00";
		} else if (s.length() == 1) {
			s = new StringBuilder(ZERO_STR).append(s).toString();
		}
		return s;
	}

	/**
	 * Converts an IPv4 address to an IPv4-compatible address in dotted
	 * notation.
	 * 
	 * @param addressV4
	 * @return the compatible address
	 */
	public static String getDottedCompatableAddressFromIpV4Address(String addressV4) throws IllegalArgumentException {
		// e.g. ::203.0.113.38
		try {
			if (addressV4.endsWith(".") || addressV4.startsWith(".") || addressV4.indexOf("..") != -1) {
				throw new IllegalArgumentException();
			}
			StringTokenizer st = new StringTokenizer(addressV4, ".");
			if (st.countTokens() != 4) {
				throw new IllegalArgumentException();
			}
			return new StringBuilder(DOUBLE_COLON).append(addressV4).toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}

	}

	/**
	 * Converts an IPv4 address to an IPv4-compatible address in colon
	 * notation.
	 * 
	 * @param addressV4
	 * @return the compatible address
	 */
	public static String getCompatableAddressFromIpV4Address(String addressV4) throws IllegalArgumentException {
		try {
			if (addressV4.endsWith(".") || addressV4.startsWith(".") || addressV4.indexOf("..") != -1) {
				throw new IllegalArgumentException();
			}
			StringTokenizer st = new StringTokenizer(addressV4, ".");
			if (st.countTokens() != 4) {
				throw new IllegalArgumentException();
			}
			return new StringBuilder(DOUBLE_COLON).append(getHexaFromIPv4Address(addressV4)).toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}

	}

	/**
	 * @param ipv6Address
	 *            in String
	 * @return returns true if address is a valid IPv6 address else false
	 */
	public static boolean isValidIPV6Address(String ipv6Address) {
		int numberOfColons = 0;
		int numberOfPeriods = 0;
		int numberOfPercent = 0;
		String word = "";
		char c = 0;
		char prevChar = 0;
		int offset = 0;

		// Anything shorter than "::" is rejected.
		if (ipv6Address.length() < 2)
			return false;
		boolean doubleColon = false;
		int length = ipv6Address.length();
		for (int i = 0; i < length; i++) {
			prevChar = c;
			c = ipv6Address.charAt(i);
			switch (c) {
			case ':':
				if (i == offset) {
					// can only start with ":" if it's "::"
					if (!(ipv6Address.length() <= i || ipv6Address.charAt(i + 1) == ':')) {
						return false;
					}
				}
				// Eight groups need seven colons, so an eighth colon fails.
				if (++numberOfColons > 7)
					return false;
				// Once a dotted IPv4 tail has started, no further colons are allowed.
				if (numberOfPeriods > 0)
					return false;
				if (prevChar == ':') {
					if (doubleColon) {
						return false;
					} else {
						doubleColon = true;
					}
				}
				word = "";
				break;
			case '.':
				if (++numberOfPeriods > 3 || !isValidIPv4Word(word))
					return false;
				word = "";
				break;
			default:
				if (numberOfPercent == 0) {
					// The length check runs before the append, so a group may reach four hex
					// digits but not five.
					if (word.length() > 3)
						return false;
					if (!isValidHexChar(c))
						return false;
				}
				word += c;
			}
		}

		// With a dotted tail the colon count is not checked, only that there are three periods and
		// that the last word is 0 to 255.
		if (numberOfPeriods > 0) {
			if (numberOfPeriods != 3 || !isValidIPv4Word(word))
				return false;
		} else {
			if ((numberOfColons != 7) && (!doubleColon))
				return false;
			if (numberOfPercent == 0) {
				// word is only ever reset to the literal "", so this identity test is true exactly
				// when the last character was a colon.
				if ((word == "") && (ipv6Address.charAt((length - 1) - offset) == ':')
						&& (ipv6Address.charAt((length - 2) - offset) != ':'))
					return false;
			}
		}
		return true;
	}

	static boolean isValidIPv4Word(String word) {
		// Decimal, 1 to 3 digits, value 0 to 255; leading zeros such as "010" pass.
		return word.matches("[0-9]{1,3}") && Integer.parseInt(word) <= 255;
	}

	static boolean isValidHexChar(char c) {
		return (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'F')) || ((c >= 'a') && (c <= 'f')));
	}

	/**
	 * Returns the last address of the network with the given prefix length.
	 * 
	 * @param prefixLength
	 * @return the end address
	 */
	public BigInteger getEndAddress(int prefixLength) {

		long high = highBits;
		long low = lowBits;
		if (prefixLength == 128) {
			return new BigInteger(itsAddress);
		}
		if (prefixLength == 64) {
			low = 0xFFFFFFFFFFFFFFFFL;
		} else if (prefixLength > 64) {
			int remPrefixLength = prefixLength - 64;
			// e.g. prefix 96 ORs 0x00000000FFFFFFFF into low, setting the last 32 bits.
			low = low | (0xFFFFFFFFFFFFFFFFL >>> remPrefixLength);
		} else {
			// Below 64 the host bits extend into high and low becomes all ones; prefix 0 sets all
			// 128 bits, since a shift by 0 keeps every bit.
			high = high | (0xFFFFFFFFFFFFFFFFL >>> prefixLength);
			low = low | 0xFFFFFFFFFFFFFFFFL;
		}

		// ByteBuffer writes big-endian, and signum 1 keeps the result positive when the top bit is
		// set.
		ByteBuffer byteBuffer = ByteBuffer.allocate(16).putLong(high).putLong(low);
		return new BigInteger(1, byteBuffer.array());
	}

	/**
	 * This method is used to check whether the colon address is legal or not.
	 * 
	 * @param ip
	 * @return boolean
	 */
	public static boolean validateColonAddress(String ip) {
		String token1, token2, token3, token4;
		try {
			ip = expand(ip);
			StringTokenizer st = new StringTokenizer(ip, SINGLE_COLON);
			token1 = st.nextToken();
			token2 = st.nextToken();
			token3 = st.nextToken();
			token4 = st.nextToken();
			// Returns false when the first 64 bits are all zero, e.g. "::1", and when the text
			// gives fewer than four groups or a group over four digits.
			if (token1.equals("0000") && token2.equals("0000") && token3.equals("0000") && token4.equals("0000")) {
				return false;
			}
		} catch (IllegalArgumentException | NoSuchElementException e) {
			return false;
		}
		return true;
	}

	/**
	 * @return the address in lowercase short notation
	 */
	public String getShortNotationAddress() {
		String[] strings = shortStringsArray();
		StringBuilder result = new StringBuilder();
		int[] shortHandNotationPositionAndLength = startAndLengthOfLongestRunOfZeroes();
		int shortHandNotationPosition = shortHandNotationPositionAndLength[0];
		int shortHandNotationLength = shortHandNotationPositionAndLength[1];
		boolean useShortHandNotation = shortHandNotationLength > 1; // Usually, longest run must be longer than 1
		for (int i = 0; i < strings.length; i++) {
			if (useShortHandNotation && i == shortHandNotationPosition) {
				if (i == 0) {
					result.append("::");
				} else {
					result.append(":");
				}
			} else {
				// Groups inside the collapsed run are skipped. A single zero group is not
				// collapsed, and i <= position still prints it. "2001:db8:0:0:0:0:0:1" gives
				// "2001:db8::1".
				if (i <= shortHandNotationPosition || i >= shortHandNotationPosition + shortHandNotationLength) {
					result.append(strings[i]);
					if (i < 7) {
						result.append(":");
					}
				}
			}
		}
		return result.toString().toLowerCase();
	}

	/**
	 * @param address
	 * @return the address in lowercase short notation
	 */
	public static String getShortNotationString(String address) throws ValidationException {

		IPv6AddressData addr = new IPv6AddressData(address);

		return addr.getShortNotationAddress();

	}

	/**
	 * @return the eight 16-bit groups as hexadecimal strings
	 */
	private String[] shortStringsArray() {
		short shorts[] = new short[8];
		for (int i = 0; i < 8; i++) {
			if (i >= 0 && i < 4) {
				// The left shift by i*16 brings group i to the top, and ">>> 112" acts as ">>> 48"
				// because long shifts use only six bits. For groups 4 to 7 the shifts 64 to 112
				// likewise act as 0 to 48.
				shorts[i] = (short) ((highBits << (i * 16)) >>> (16 * 7) & 0xffffL);
			} else {
				shorts[i] = (short) ((lowBits << (i * 16)) >>> (16 * 7) & 0xffffL);
			}
		}

		String[] strings = new String[shorts.length];
		for (int i = 0; i < shorts.length; i++) {
			// Formatter prints a negative short as its unsigned 16-bit value, so (short) 0xfe80
			// gives "fe80", not a 32-bit string.
			strings[i] = String.format("%x", shorts[i]);
		}
		return strings;
	}

	private short[] shortArray() {
		short shorts[] = new short[8];
		for (int i = 0; i < 8; i++) {
			if (i >= 0 && i < 4) {
				shorts[i] = (short) ((highBits << (i * 16)) >>> (16 * 7) & 0xffffL);
			} else {
				shorts[i] = (short) ((lowBits << (i * 16)) >>> (16 * 7) & 0xffffL);
			}
		}

		return shorts;
	}

	/**
	 * @return the start position and length of the longest run of zero groups
	 */
	private int[] startAndLengthOfLongestRunOfZeroes() {
		int longestConsecutiveZeroes = 0;
		int longestConsecutiveZeroesPos = -1;
		short[] shorts = shortArray();
		for (int pos = 0; pos < shorts.length; pos++) {
			int consecutiveZeroesAtCurrentPos = countConsecutiveZeroes(shorts, pos);
			// Strictly greater keeps the first of two equally long runs.
			if (consecutiveZeroesAtCurrentPos > longestConsecutiveZeroes) {
				longestConsecutiveZeroes = consecutiveZeroesAtCurrentPos;
				longestConsecutiveZeroesPos = pos;
			}
		}
		return new int[]{longestConsecutiveZeroesPos, longestConsecutiveZeroes};
	}

	/**
	 * @param shorts
	 * @param offset
	 * @return the number of zero groups starting at offset
	 */
	private int countConsecutiveZeroes(short[] shorts, int offset) {
		int count = 0;
		for (int i = offset; i < shorts.length && shorts[i] == 0; i++) {
			count++;
		}
		return count;
	}

	// Position after the last set bit of the 128-bit address
	public static int getBiggestContainingIPv6PrefixLength(final BigInteger address) {
		String binaryAddress = address.toString(2);
		while (binaryAddress.length() < 128) {
			binaryAddress = "0" + binaryAddress;
		}
		// "::1" gives 128, a value with only the top bit set gives 1, and zero gives 0.
		return binaryAddress.lastIndexOf('1') + 1;
	}
	
	// Network mask with the given number of leading one bits
	public static BigInteger getMask(int cidrNumber) {
		String ipv6_128bit_one = "1111111111111111111111111111111111111111111111111111111111111111"
				+ "1111111111111111111111111111111111111111111111111111111111111111";
		String ipv6_128bit_zero = "0000000000000000000000000000000000000000000000000000000000000000"
				+ "0000000000000000000000000000000000000000000000000000000000000000";
		// cidrNumber must be 0 to 128, and 64 sets the upper 64 bits; outside that range substring
		// throws StringIndexOutOfBoundsException.
		String mask = ipv6_128bit_one.substring(0, cidrNumber)
				+ ipv6_128bit_zero.substring(cidrNumber, ipv6_128bit_zero.length());
		return new BigInteger(mask, 2);
	}
	
}
