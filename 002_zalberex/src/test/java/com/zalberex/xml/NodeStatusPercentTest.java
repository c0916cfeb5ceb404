package com.zalberex.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberex.db.Database;
import com.zalberex.db.Database_Mongo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeStatus;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dashboard's node status rule (XML.getNodeStatusPercentXMLString, behind REST NodeStatus): a
 * node without BMC connection counts as "Power Off", else by its stored status; the whole
 * percentages sum to 100, the missing points going to the largest fractions; no nodes, all 0.
 */
class NodeStatusPercentTest {

    /** Puts a database whose node list is the given one in the place of Database.exe(). */
    private static void nodes(List<NodeListInfo> list) throws Exception {
        Field dba = Database.class.getDeclaredField("dba");
        dba.setAccessible(true);
        dba.set(null, new Database_Mongo() {
            @Override
            public List<NodeListInfo> getNodeList() {
                return list;
            }
        });
    }

    private static NodeListInfo node(boolean connected, NodeStatus status) {
        NodeListInfo node = new NodeListInfo();
        node.setBmcConnection(connected);
        node.setStatus(status);
        return node;
    }

    /** The Percentage values in the order Power Off, Critical, Non-Critical, Unknown, Health. */
    private static String percentages() {
        return XML.getNodeStatusPercentXMLString().replaceAll(".*?<Percentage>(\\d+)</Percentage>", "$1 ").replaceAll("<.*", "").trim();
    }

    @AfterEach
    void noDatabase() throws Exception {
        Field dba = Database.class.getDeclaredField("dba");
        dba.setAccessible(true);
        dba.set(null, null);
    }

    @Test
    void connectionThenStatusDecideTheBucketAndPercentsSumTo100() throws Exception {
        // 1 of 7 without connection (its stored status does not count), 2 critical, 4 healthy:
        // 14.3, 28.6, 57.1 give 14, 28, 57 and the missing point goes to the largest fraction, 28.6.
        List<NodeListInfo> list = new ArrayList<>(List.of(node(false, NodeStatus.Health), node(true, NodeStatus.Critical), node(true, NodeStatus.Critical)));
        for (int i = 0; i < 4; i++) list.add(node(true, NodeStatus.Health));
        nodes(list);
        assertEquals("14 29 0 0 57", percentages());
    }

    @Test
    void noNodesGiveZeroEverywhere() throws Exception {
        nodes(new ArrayList<>());
        assertEquals("0 0 0 0 0", percentages());
    }
}
