/*
 * Checks IPv6AddressData through its constructors and static helpers: parsing of colon text and of
 * sixteen-byte arrays, the full and short forms, refusal of malformed text, counting, masks and
 * prefix lengths, classification, and IPv4 conversion. Each test builds its own instances, so the
 * tests share no state and can run in any order. The refused helper turns the constructor's
 * ValidationException into bare message text, so each refusal case reads as a plain string
 * equality.
 */
package oracle.communications.inventory.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;

import oracle.communications.inventory.api.exception.ValidationException;

import org.junit.Test;

/**
 * IPv6 addresses: parsing, notations, arithmetic and classification.
 */
public class IPv6AddressDataTest {

    /**
     * Returns "accepted" when the constructor does not throw, so a wrongly accepted address fails
     * the assert with that word. Otherwise it strips the class name and ": " from the front of the
     * message, leaving text such as "the IPv6 address is not valid.".
     */
    static String refused(String address) {
        try {
            new IPv6AddressData(address);
            return "accepted";
        } catch (ValidationException e) {
            return e.getMessage().replace(IPv6AddressData.class.getName() + ": ", "");
        }
    }

    @Test
    public void parsesColonNotationAndGivesItsForms() throws Exception {
        IPv6AddressData address = new IPv6AddressData("2001:db8::1");
        // toString writes all eight groups as four hex digits, so "db8" becomes "0db8" and "::"
        // expands to six zero groups.
        assertEquals("2001:0db8:0000:0000:0000:0000:0000:0001", address.toString());
        assertEquals("2001:db8::1", address.getShortNotationAddress());
        // Of two zero runs of equal length (two groups each), the asserted form folds the later
        // one into "::" and writes the earlier one as 0:0.
        assertEquals("2001:db8:0:0:1::1", IPv6AddressData.getCompressed("2001:0db8:0000:0000:0001:0000:0000:0001"));
        assertEquals("fe80::1", IPv6AddressData.getShortNotationString("fe80:0000:0000:0000:0000:0000:0000:0001"));
        assertEquals("2001:0db8:0000:0000", IPv6AddressData.getNetworkAddressAsString("2001:db8::1"));
        assertEquals("0000:0000:0000:0001", IPv6AddressData.getInterfaceAddressAsString("2001:db8::1"));
        assertEquals("2001:0db8:0000:0000:0000:0000:0000:0000", new IPv6AddressData("2001:db8::").toString());
        // equals compares the address value, not the text, so single-digit zero groups equal the
        // "::" form.
        assertTrue(address.equals(new IPv6AddressData("2001:0db8:0:0:0:0:0:1")));
    }

    @Test
    public void refusesMalformedAddresses() {
        // Any dot is refused, even in the ::ffff: form, so the dotted text from
        // getDottedMappedAddressFromIpV4Address cannot be fed back to the constructor.
        assertEquals("an IPv6 address cannot contain a dot.", refused("::ffff:192.0.2.1"));
        assertEquals("an IPv6 address cannot contain more than one \"::\".", refused("1::2::3"));
        assertEquals("an IPv6 address cannot contain more than one \"::\".", refused("1:::2"));
        assertEquals("an IPv6 address cannot begin or end with a single colon.", refused(":1::2"));
        assertEquals("an IPv6 address cannot begin or end with a single colon.", refused("2001:db8::1:"));
        // A non-hex digit gets the general message, while isValidIPV6Address answers false instead
        // of throwing.
        assertEquals("the IPv6 address is not valid.", refused("g::1"));
        assertFalse(IPv6AddressData.isValidIPV6Address("2001:db8::g"));
        assertFalse(IPv6AddressData.isValidIPV6Address("1::2::3"));
        assertTrue(IPv6AddressData.isValidIPV6Address("2001:db8::1"));
        // Three groups with no "::" and nine groups both get the general message, because an
        // address needs eight groups once expanded.
        assertEquals("the IPv6 address is not valid.", refused("2001:db8:1"));
        assertEquals("the IPv6 address is not valid.", refused("1:2:3:4:5:6:7:8:9"));
        assertFalse(IPv6AddressData.validateColonAddress("1:2:3"));
    }

    @Test
    public void countsComparesAndMasks() throws Exception {
        IPv6AddressData address = new IPv6AddressData("2001:db8::1");
        // inc and dec are both applied to the same address ending in 1 and give 2 and 0, so inc
        // leaves its receiver unchanged.
        assertEquals("2001:0db8:0000:0000:0000:0000:0000:0002", address.inc().toString());
        assertEquals("2001:0db8:0000:0000:0000:0000:0000:0000", address.dec().toString());
        assertEquals(1, new IPv6AddressData("::2").compareTo(new IPv6AddressData("::1")));
        assertEquals(-1, IPv6AddressData.compare(BigInteger.ONE, BigInteger.valueOf(2)));
        // With prefix 64 the low 64 bits are all set, giving the last address of the /64; with
        // prefix 128 no bits are free, so the end is the address itself.
        assertEquals("2001:0db8:0000:0000:ffff:ffff:ffff:ffff", IPv6AddressData.getAddressAsString(address.getEndAddress(64).toByteArray()));
        assertEquals(new BigInteger("20010db8000000000000000000000001", 16), address.getEndAddress(128));
        assertEquals("ffffffffffffffff0000000000000000", IPv6AddressData.getMask(64).toString(16));
        // The first 32 bits are 0x20010db8, whose last byte 0xb8 is 10111000 with three trailing
        // zeros, and all later bits are zero. The lowest set bit is therefore bit 29 from the top,
        // so /29 is the widest prefix this value can start.
        assertEquals(29, IPv6AddressData.getBiggestContainingIPv6PrefixLength(new BigInteger("20010db8000000000000000000000000", 16)));
        assertTrue(IPv6AddressData.compareRegExpWithAddress("2001:db8:*", "2001:db8::1"));
        assertFalse(IPv6AddressData.compareRegExpWithAddress("2001:db9:*", "2001:db8::1"));
        // The dotted pattern also matches, so a dot in the pattern matches the colon, not only a
        // literal dot.
        assertTrue(IPv6AddressData.compareRegExpWithAddress("2001.db8.*", "2001:db8::1"));
        assertEquals(1, new HashSet<Object>(Arrays.asList(address, new IPv6AddressData("2001:db8:0::1"))).size());
    }

    @Test
    public void classifiesAddressesAsTheirDocsSay() throws Exception {
        IPv6AddressData global = new IPv6AddressData("2001:db8::1");
        IPv6AddressData linkLocal = new IPv6AddressData("fe80::1");
        IPv6AddressData multicast = new IPv6AddressData("ff02::1");
        IPv6AddressData loopback = new IPv6AddressData("::1");
        assertEquals(IPv6AddressData.GLOBAL_UNICAST, global.getAddressType());
        assertEquals(IPv6AddressData.LINK_LOCAL_UNICAST, linkLocal.getAddressType());
        assertEquals(IPv6AddressData.SITE_LOCAL_UNICAST, new IPv6AddressData("fec0::5").getAddressType());
        // getAddressType files ::1 under OTHER_ADDRESS, while getNetworkType below gives LOOPBACK
        // for the same address.
        assertEquals(IPv6AddressData.OTHER_ADDRESS, loopback.getAddressType());
        assertTrue(multicast.isMultyCastAddress());
        assertFalse(global.isMultyCastAddress());
        assertFalse(linkLocal.isAnyCastAddress());
        // A zero interface part (the last 64 bits) counts as anycast; fe80::1 has a nonzero
        // interface part.
        assertTrue(new IPv6AddressData("2001:db8::").isAnyCastAddress());
        assertEquals(1, loopback.hashCode());
        assertEquals(new IPv6AddressData("fe80::1").hashCode(), linkLocal.hashCode());

        assertEquals(IPv6AddressData.LINK_LOCAL_UNICAST, IPv6AddressData.getNetworkType("fe80::1"));
        assertEquals(IPv6AddressData.MULTICAST, IPv6AddressData.getNetworkType("ff80::1"));
        assertEquals(IPv6AddressData.UNIQUE_LOCAL, IPv6AddressData.getNetworkType("fc00::1"));
        assertEquals(IPv6AddressData.LOOPBACK, IPv6AddressData.getNetworkType("::1"));
        assertEquals(IPv6AddressData.GLOBAL_UNICAST, IPv6AddressData.getNetworkType("2001:db8::1"));
        // The interface identifier 02 11 22 ff fe 33 44 55 has ff then fe as its fourth and fifth
        // bytes and is accepted; the same pair as the second and third bytes is refused.
        assertTrue(IPv6AddressData.isValidInterface("0211:22ff:fe33:4455"));
        assertFalse(IPv6AddressData.isValidInterface("02ff:fe11:2233:4455"));
    }

    @Test
    public void readsAddressesOfSixteenBytesAsUnsigned() throws Exception {
        byte[] linkLocal = InetAddress.getByName("fe80::1").getAddress();
        byte[] multicast = InetAddress.getByName("ff02::1").getAddress();
        assertEquals("fe80:0000:0000:0000:0000:0000:0000:0001", new IPv6AddressData(linkLocal).toString());
        assertEquals("ff02:0000:0000:0000:0000:0000:0000:0001", IPv6AddressData.getAddressAsString(multicast));
        // As signed Java bytes, 0xfe is -2 and 0x20 is 32, so a signed comparison would put fe80::
        // above 2001:db8::. Reading the bytes unsigned gives the asserted order 2001:db8:: <
        // fe80:: < ff02::.
        assertEquals(-1, IPv6AddressData.compare(InetAddress.getByName("2001:db8::1").getAddress(), linkLocal));
        assertEquals(-1, IPv6AddressData.compare(linkLocal, multicast));
    }

    @Test
    public void convertsIpv4Addresses() throws Exception {
        String mapped = IPv6AddressData.getMappedAddressFromIpV4Address("192.0.2.1");
        assertTrue(new IPv6AddressData(mapped).isIPv4MappedAddress());
        assertEquals("::FFFF:192.0.2.1", IPv6AddressData.getDottedMappedAddressFromIpV4Address("192.0.2.1"));
        String compatible = IPv6AddressData.getCompatableAddressFromIpV4Address("192.0.2.1");
        assertTrue(new IPv6AddressData(compatible).isIPv4CompatibleAddress());
        assertFalse(new IPv6AddressData(compatible).isIPv4MappedAddress());
        // 192, 0, 2 and 1 are hex c0, 00, 02 and 01, packed into the groups c000 and 0201 after
        // "::" with no ffff group.
        assertEquals("::c000:0201", IPv6AddressData.convertFromIPv4MappedAddress("192.0.2.1"));
        try {
            // Three octets are refused with IllegalArgumentException rather than
            // ValidationException.
            IPv6AddressData.getDottedMappedAddressFromIpV4Address("192.0.2");
            fail("three octets");
        } catch (IllegalArgumentException expected) {
        }
    }
}
