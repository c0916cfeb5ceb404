package Gbt.utility.MultiNode.openrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads the rack node file the rack manager publishes (RackNodeInfo.vol): records of
 * {@link GRackNodeStruct#SIZE} (86) bytes back to back, no header; a short tail is ignored.
 * <pre>
 * offset size
 *  0      1   node id
 *  1      1   type (3 = chassis board)
 *  2      1   slot array index, 0-based
 *  3      1   reserved, 0
 *  4      4   BMC IPv4 address, network order
 *  8     16   BMC IPv6 address, network order (all zero = none)
 * 24      6   BMC MAC
 * 30     24   LAN1..LAN4 MACs, 6 bytes each
 * 54     16   BMC firmware version, ASCII, NUL padded
 * 70     16   BIOS version, ASCII, NUL padded
 * </pre>
 * The layout is the same for every rack version.
 */
public class GRackParser {

	private final File file;
	private String rackVersion = "2.0";
	private final ArrayList<GRackNodeStruct> nodeDataList = new ArrayList<>();

	public GRackParser(File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		this.file = file;
	}

	public void setRackVersion(String rackVersion) {
		this.rackVersion = rackVersion;
	}

	/**
	 * Reads every whole record into the node list. A read error leaves the list empty.
	 */
	public void parser() {
		nodeDataList.clear();
		byte[] content;
		try {
			content = Files.readAllBytes(file.toPath());
		} catch (IOException ioe) {
			return;
		}
		for (int offset = 0; offset + GRackNodeStruct.SIZE <= content.length; offset += GRackNodeStruct.SIZE) {
			nodeDataList.add(new GRackNodeStruct(content, offset));
		}
	}

	public ArrayList<GRackNodeStruct> getnodeDataList() {
		return nodeDataList;
	}
}
