/*
 * Groups three PEF settings that GroupInfo nests under its "PEF" key, each starting at a fixed
 * default until a setter or Jackson replaces it.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Arrays;
import java.util.List;

@JsonPropertyOrder({"GlobalAction", "GlobalAlert", "FilterAction"})
public class GroupPEF extends DBVariableBase {

    @JsonProperty("GlobalAction")
    private int pefGlobalAction;
    @JsonProperty("GlobalAlert")
    private boolean pefGlobalAlert;
    @JsonProperty("FilterAction")
    private List<Integer> pefFilterAction; 
    
    public GroupPEF() {
        // The default action is the literal 15, and the alert flag starts true.
        pefGlobalAction = 15;
        pefGlobalAlert = true;
        // Arrays.asList gives a fixed-size one-element list holding 0: set works, but add or
        // remove throws UnsupportedOperationException, so pass a new list to setPefFilterAction to
        // change its length.
        pefFilterAction = Arrays.asList(0);
    }
    
    @JsonProperty("GlobalAction")
    public int getPefGlobalAction() { return pefGlobalAction; }
    public void setPefGlobalAction(int pefGlobalAction) { this.pefGlobalAction = pefGlobalAction; }
    
    @JsonProperty("GlobalAlert")
    public boolean getPefGlobalAlert() { return pefGlobalAlert; }
    public void setPefGlobalAlert(boolean pefGlobalAlert) { this.pefGlobalAlert = pefGlobalAlert; }
    
    @JsonProperty("FilterAction")
    public List<Integer> getPefFilterAction() { return pefFilterAction; }
    public void setPefFilterAction(List<Integer> pefFilterAction) { this.pefFilterAction = pefFilterAction; }
}
