/*
 * Holds one parsed snapshot of SMBIOS tables as a JSON object whose keys are the numeric type
 * codes. Each key maps to a list of records of the matching SmbiosType* class. Jackson reads and
 * writes it through the annotated fields and getters, so the record list is found under "17", not
 * under "Type17". Each list starts empty and is handed out and replaced as is, with no copying or
 * checks, so any caller holding a list shares it with this object.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The key order is spelled out so output runs in numeric type order. The keys are strings, so a
 * plain lexical order would put "129", "130" and "131" ahead of "16" and "2".
 */
@JsonPropertyOrder({"0", "1", "2", "3", "4", "7", "9", "16", "17", "19", "20", "32", "129", "130", "131"})
public class SmbiosInfo extends DBVariableBase {

    // Every list field starts as an empty ArrayList. A JSON object that omits a type key, such as
    // one with only "0" and "17", therefore leaves the other lists empty rather than null, and
    // their getters can be iterated without null checks.
    @JsonProperty("0")
    private List<SmbiosType0_BIOS> Type0 = new ArrayList<>();

    @JsonProperty("1")
    private List<SmbiosType1_System> Type1 = new ArrayList<>();

    @JsonProperty("2")
    private List<SmbiosType2_Baseboard> Type2 = new ArrayList<>();

    @JsonProperty("3")
    private List<SmbiosType3_SystemEnclosure> Type3 = new ArrayList<>();

    @JsonProperty("4")
    private List<SmbiosType4_Processor> Type4 = new ArrayList<>();

    @JsonProperty("7")
    private List<SmbiosType7_Cache> Type7 = new ArrayList<>();

    @JsonProperty("9")
    private List<SmbiosType9_SystemSlots> Type9 = new ArrayList<>();

    @JsonProperty("16")
    private List<SmbiosType16_MemoryArray> Type16 = new ArrayList<>();

    @JsonProperty("17")
    private List<SmbiosType17_Memory> Type17 = new ArrayList<>();

    @JsonProperty("19")
    private List<SmbiosType19_MemoryArrayMapped> Type19 = new ArrayList<>();

    @JsonProperty("20")
    private List<SmbiosType20_MemoryMapped> Type20 = new ArrayList<>();

    @JsonProperty("32")
    private List<SmbiosType32_SystemBoot> Type32 = new ArrayList<>();

    @JsonProperty("129")
    private List<SmbiosType129_HDD> Type129 = new ArrayList<>();

    @JsonProperty("130")
    private List<SmbiosType130_PCIe> Type130 = new ArrayList<>();

    @JsonProperty("131")
    private List<SmbiosType131_Network> Type131 = new ArrayList<>();

    // Returns the stored list itself, so adding to or clearing the result changes what this object
    // will serialize.
    @JsonProperty("0")
    public List<SmbiosType0_BIOS> getType0() {
        return Type0;
    }

    // Replaces the list reference without copying or null checks; passing null makes getType0
    // return null and undoes the empty-list default.
    public void setType0(List<SmbiosType0_BIOS> type0) {
        Type0 = type0;
    }

    @JsonProperty("1")
    public List<SmbiosType1_System> getType1() {
        return Type1;
    }

    public void setType1(List<SmbiosType1_System> type1) {
        Type1 = type1;
    }

    @JsonProperty("2")
    public List<SmbiosType2_Baseboard> getType2() {
        return Type2;
    }

    public void setType2(List<SmbiosType2_Baseboard> type2) {
        Type2 = type2;
    }

    @JsonProperty("3")
    public List<SmbiosType3_SystemEnclosure> getType3() {
        return Type3;
    }

    public void setType3(List<SmbiosType3_SystemEnclosure> type3) {
        Type3 = type3;
    }

    @JsonProperty("4")
    public List<SmbiosType4_Processor> getType4() {
        return Type4;
    }

    public void setType4(List<SmbiosType4_Processor> type4) {
        Type4 = type4;
    }

    @JsonProperty("7")
    public List<SmbiosType7_Cache> getType7() {
        return Type7;
    }

    public void setType7(List<SmbiosType7_Cache> type7) {
        Type7 = type7;
    }

    @JsonProperty("9")
    public List<SmbiosType9_SystemSlots> getType9() {
        return Type9;
    }

    public void setType9(List<SmbiosType9_SystemSlots> type9) {
        Type9 = type9;
    }

    @JsonProperty("16")
    public List<SmbiosType16_MemoryArray> getType16() {
        return Type16;
    }

    public void setType16(List<SmbiosType16_MemoryArray> type16) {
        Type16 = type16;
    }

    @JsonProperty("17")
    public List<SmbiosType17_Memory> getType17() {
        return Type17;
    }

    public void setType17(List<SmbiosType17_Memory> type17) {
        Type17 = type17;
    }

    @JsonProperty("19")
    public List<SmbiosType19_MemoryArrayMapped> getType19() {
        return Type19;
    }

    public void setType19(List<SmbiosType19_MemoryArrayMapped> type19) {
        Type19 = type19;
    }

    @JsonProperty("20")
    public List<SmbiosType20_MemoryMapped> getType20() {
        return Type20;
    }

    public void setType20(List<SmbiosType20_MemoryMapped> type20) {
        Type20 = type20;
    }

    @JsonProperty("32")
    public List<SmbiosType32_SystemBoot> getType32() {
        return Type32;
    }

    public void setType32(List<SmbiosType32_SystemBoot> type32) {
        Type32 = type32;
    }

    @JsonProperty("129")
    public List<SmbiosType129_HDD> getType129() {
        return Type129;
    }

    public void setType129(List<SmbiosType129_HDD> type129) {
        Type129 = type129;
    }

    @JsonProperty("130")
    public List<SmbiosType130_PCIe> getType130() {
        return Type130;
    }

    public void setType130(List<SmbiosType130_PCIe> type130) {
        Type130 = type130;
    }

    @JsonProperty("131")
    public List<SmbiosType131_Network> getType131() {
        return Type131;
    }

    public void setType131(List<SmbiosType131_Network> type131) {
        Type131 = type131;
    }
}
