// Stand-in BMC for local runs and tests: builds the binary images one simulated BMC serves, a FRU
// inventory image (common header, chassis, board and product areas, each with its checksum) and
// images of its parts (backplane, power supplies), a small SMBIOS structure table (types 0-4, 7, 9,
// 16, 17, 19, 20, 32, OEM 129-131 and 127) and a hardware-info text file.
package standin.bmc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Images {
    private Images() {
    }

    /** FRU image of one node; serial numbers carry the node's tag so each simulated BMC differs. */
    static byte[] fru(String tag) {
        byte[] chassis = area(new byte[] {0x01, 0, 0x17}, "CH-0001-01", "CS" + tag);
        byte[] board = area(new byte[] {0x01, 0, 0x00, 0x40, (byte) 0xB8, (byte) 0xD0}, // made 2022 (minutes since 1996)
            "Example Maker", "MB-SIM-01", "BS" + tag, "MB-PN-0001", "FRU v1.0");
        byte[] product = area(new byte[] {0x01, 0, 0x00},
            "Example Maker", "SIM-R281", "R281-PN-01", "0100", "PS" + tag, "ASSET-" + tag, "FRU v1.0");
        byte[] header = {0x01, 0x00, 1, (byte) (1 + chassis.length / 8), (byte) (1 + (chassis.length + board.length) / 8), 0, 0, 0};
        header[7] = (byte) -Lan.sum(header, 0, 7);
        return Lan.concat(header, chassis, board, product);
    }

    /** FRU image of a part (backplane, power supply): board and product areas. */
    static byte[] part(String tag, String name, String pn) {
        byte[] board = area(new byte[] {0x01, 0, 0x00, 0x40, (byte) 0xB8, (byte) 0xD0}, "Example Maker", name, "BS" + tag, pn, "FRU v1.0");
        byte[] product = area(new byte[] {0x01, 0, 0x00}, "Example Maker", name, pn, "0100", "PS" + tag, "AT" + tag, "FRU v1.0");
        byte[] header = {0x01, 0x00, 0, 1, (byte) (1 + board.length / 8), 0, 0, 0};
        header[7] = (byte) -Lan.sum(header, 0, 7);
        return Lan.concat(header, board, product);
    }

    /** One FRU area: fixed head, type/length-coded ASCII fields, end marker C1, padding, checksum. */
    private static byte[] area(byte[] head, String... fields) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(head);
        for (String f : fields) {
            o.write(0xC0 | f.length());
            o.writeBytes(f.getBytes(StandardCharsets.US_ASCII));
        }
        o.write(0xC1);
        while ((o.size() + 1) % 8 != 0) o.write(0);
        o.write(0);
        byte[] b = o.toByteArray();
        b[1] = (byte) (b.length / 8);
        b[b.length - 1] = (byte) -Lan.sum(b, 0, b.length - 1);
        return b;
    }

    /** SMBIOS structure table (no entry point), as a BMC keeps it from the last host boot. */
    static byte[] smbios(String tag, byte[] guid, byte[] mac) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Type 0 BIOS: vendor, version, segment F000, date, 16 MB ROM, characteristics, 0x18 bytes.
        struct(o, new byte[] {0, 0x18, 0x00, 0x00, 1, 2, 0x00, (byte) 0xF0, 3, 0x0F,
            (byte) 0x80, (byte) 0x98, (byte) 0x8B, 0x3F, 0, 0, 0, 0, 0x03, 0x0D, 5, 6, (byte) 0xFF, (byte) 0xFF},
            "Example BIOS Vendor", "F01", "01/15/2024");
        // Type 1 system: maker, product, version, serial, UUID, wake-up type, SKU, family.
        ByteArrayOutputStream t1 = new ByteArrayOutputStream();
        t1.writeBytes(new byte[] {1, 0x1B, 0x01, 0x00, 1, 2, 3, 4});
        t1.writeBytes(guid);
        t1.writeBytes(new byte[] {0x06, 5, 6});
        struct(o, t1.toByteArray(), "Example Maker", "SIM-R281", "0100", "PS" + tag, "SKU-R281", "Server");
        // Type 2 baseboard: maker, product, version, serial, asset, board is a hosting board, chassis handle 3.
        struct(o, new byte[] {2, 0x0F, 0x02, 0x00, 1, 2, 3, 4, 5, 0x01, 6, 0x03, 0x00, 0x0A, 0},
            "Example Maker", "MB-SIM-01", "1.00", "BS" + tag, "Default string", "Default string");
        // Type 3 enclosure (handle 3): rack mount, states safe, 2U, 2 cords, no contained elements, SKU.
        struct(o, Bmc.b(3, 0x16, 0x03, 0x00, 1, 0x17, 2, 3, 4, 0x03, 0x03, 0x03, 0x03, 0, 0, 0, 0, 2, 2, 0, 3, 5),
            "Example Maker", "0100", "CS" + tag, "ASSET-" + tag, "SKU-R281");
        // Type 4 processor: socket, CPU, family "other", maker, id, version, clocks, populated/enabled, 16C/32T.
        struct(o, new byte[] {4, 0x2A, 0x04, 0x00, 1, 0x03, 0x01, 2, 0x54, 0x06, 0x05, 0x00,
            (byte) 0xFF, (byte) 0xFB, (byte) 0xEB, (byte) 0xBF, 3, (byte) 0x90, 100, 0, (byte) 0xA0, 0x0F, 0x60, 0x09,
            0x41, 0x01, (byte) 0xFF, (byte) 0xFF, 0x07, 0x00, (byte) 0xFF, (byte) 0xFF, 0, 0, 4,
            16, 16, 32, (byte) 0xFC, 0x00, 0x01, 0x00},
            "CPU0", "Example CPU Maker", "Example 16-Core Processor @ 2.40GHz", "PN-CPU-16C");
        // Type 7 cache (handle 7, the CPU's L2): enabled write-back L2, 1 MB, synchronous, single-bit ECC, unified, 16-way.
        struct(o, Bmc.b(7, 0x13, 0x07, 0x00, 1, 0x81, 0x01, 0x00, 0x04, 0x00, 0x04, 0x20, 0x00, 0x20, 0x00, 0, 0x05, 0x05, 0x08), "L2-Cache");
        // Type 9 slot: PCIe Gen3 x16, in use, long, slot 1, 3.3 V, PME, segment 0 bus 17h.
        struct(o, Bmc.b(9, 0x11, 0x09, 0x00, 1, 0xB6, 0x0D, 0x04, 0x04, 1, 0, 0x04, 0x01, 0, 0, 0x17, 0x00), "PCIE_1");
        // Type 16 memory array (handle 10h): system board, system memory, multi-bit ECC, 256 GB, 16 devices.
        struct(o, Bmc.b(16, 0x17, 0x10, 0x00, 0x03, 0x03, 0x06, 0, 0, 0, 0x10, 0xFE, 0xFF, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Type 17 memory: 16 GB DDR4 RDIMM 2666 MT/s in slot DIMM_P0_A0.
        struct(o, new byte[] {17, 0x28, 0x11, 0x00, 0x10, 0x00, (byte) 0xFE, (byte) 0xFF, 0x48, 0x00, 0x40, 0x00,
            0x00, 0x40, 0x09, 0x00, 1, 2, 0x1A, (byte) 0x80, 0x20, 0x6A, 0x0A, 3, 4, 5, 6, 0x02, 0, 0, 0, 0,
            0x6A, 0x0A, (byte) 0xB0, 0x04, (byte) 0xB0, 0x04, (byte) 0xB0, 0x04},
            "DIMM_P0_A0", "P0_Node0_Channel0_Dimm0", "Example DRAM Maker", "DS" + tag, "Unknown", "PN-16G-2666");
        // Types 19/20 (handles 13h, 14h): the array and the DIMM (handle 11h) map 0 to 16 GB - 1 (in KB).
        byte[] ext = new byte[16];
        struct(o, Lan.concat(Bmc.b(19, 0x1F, 0x13, 0x00, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0x00, 0x10, 0x00, 1), ext));
        struct(o, Lan.concat(Bmc.b(20, 0x23, 0x14, 0x00, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0x00, 0x11, 0x00, 0x13, 0x00, 0xFF, 1, 1), ext));
        struct(o, Bmc.b(32, 0x0B, 0x20, 0x00, 0, 0, 0, 0, 0, 0, 0)); // boot: no errors detected
        // OEM 129 disk: SATA port 0, 480 GB, controller 8086h at 00:17.0, on board; 130 PCIe card 8086:1572 (network) in slot 1;
        // 131 its LAN port 1: MAC, IPv4 10.x/16 and gateway, no IPv6, link up at 10000 Mb/s.
        struct(o, Bmc.b(129, 0x19, 0x81, 0x00, 1, 0, 1, 2, 3, 0xE0, 0x01, 0, 0, 0x0F, 0, 0, 0, 0x86, 0x80, 0, 0, 0x00, 0xB8, 0xFF, 1),
            "HD" + tag + "0", "FW01", "EXAMPLE-SSD-480G");
        struct(o, Bmc.b(130, 0x10, 0x82, 0x00, 0x86, 0x80, 0x72, 0x15, 0x00, 0x00, 0x00, 0x02, 1, 0, 0xFF, 1), "6.01"); // class code: revision, prog-if, subclass 00, class 02
        struct(o, Lan.concat(Bmc.b(131, 0x43, 0x83, 0x00, 0x86, 0x80, 0x72, 0x15, 1, 2), mac, Bmc.b(10, mac[2], mac[3], mac[4], 255, 255, 0, 0,
            10, mac[2], 0, 1), new byte[33], Bmc.b(1, 0x10, 0x27, 1, 1, 0xFF)), "Example 10G Adapter", "6.01");
        struct(o, new byte[] {127, 4, (byte) 0xFF, (byte) 0xFE});
        return o.toByteArray();
    }

    /** Formatted area followed by its string set (strings numbered from 1, double NUL at the end). */
    private static void struct(ByteArrayOutputStream o, byte[] formatted, String... strings) {
        o.writeBytes(formatted);
        for (String s : strings) {
            o.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
            o.write(0);
        }
        if (strings.length == 0) o.write(0);
        o.write(0);
    }

    /** Plain-text hardware-info file (disks and adapters) as the host agent would leave it. */
    static byte[] hwInfo(String tag) {
        String s = "[HDD]\nslot=0,model=EXAMPLE-SSD-480G,serial=HD" + tag + "0,capacity=480GB,health=OK\n"
            + "slot=1,model=EXAMPLE-HDD-4T,serial=HD" + tag + "1,capacity=4TB,health=OK\n"
            + "[NIC]\nport=LAN1,speed=10Gb\nport=LAN2,speed=10Gb\n";
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
