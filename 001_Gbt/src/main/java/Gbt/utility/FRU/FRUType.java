package Gbt.utility.FRU;

/**
 * The FRU devices the fru, bpinfo and psuinfo commands read. The PSUs are two devices with
 * consecutive IDs starting at the PSU ID.
 */
public enum FRUType {
    FRU(0),
    BPB(2),
    PSU(3);

    private final int fruID;

    private FRUType(int fruID) {
        this.fruID = fruID;
    }

    public int getFRUID() {
        return fruID;
    }
}
