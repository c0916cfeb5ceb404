package com.zalberex.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberex.db.utility.UpdateInsertRuler;
import com.zalberex.db.variable.MongodbID;
import com.zalberex.db.variable.PermissionRuler;
import org.junit.jupiter.api.Test;

/**
 * The permission rule the pages' Access_* lists rest on: bit n of a role's mask in the
 * PermissionRuler document grants the n-th permission; no role with the bit gives 'ROLE_ADMIN'.
 */
class PermissionRulerMaskTest {

    /** getPermissionRulerByPermission over the given ruler instead of the database's. */
    private static String roles(PermissionRuler ruler, String permission) {
        return new Database_Mongo() {
            @Override
            public PermissionRuler getPermissionRuler() {
                return ruler;
            }
        }.getPermissionRulerByPermission(permission);
    }

    @Test
    void defaultMasksGrantWhatTheRoleTableSays() {
        PermissionRuler ruler = new PermissionRuler();
        assertEquals("'ROLE_ADMIN'", roles(ruler, UpdateInsertRuler.ITEM_CONFIGURATION), "no ruler document");

        ruler = new PermissionRuler();
        ruler.setID(new MongodbID());
        assertEquals("'ROLE_ADMIN'", roles(ruler, UpdateInsertRuler.ITEM_ACCOUNT_MANAGE));
        assertEquals("'ROLE_ADMIN','ROLE_OPERATOR','ROLE_OSADM'", roles(ruler, UpdateInsertRuler.ITEM_REMOTE_ACCESS));
        assertEquals("'ROLE_ADMIN','ROLE_OPERATOR'", roles(ruler, UpdateInsertRuler.ITEM_POWER_CONTROL));
        assertEquals("'ROLE_ADMIN'", roles(ruler, UpdateInsertRuler.ITEM_CONFIGURATION));
        assertEquals("'ROLE_ADMIN','ROLE_OPERATOR','ROLE_USER'", roles(ruler, UpdateInsertRuler.ITEM_GET_INFO));
        // Delete Node is bit 8, outside every default mask (admin 0xFF too): only the fallback names admin.
        assertEquals("'ROLE_ADMIN'", roles(ruler, UpdateInsertRuler.ITEM_DELETE_NODE));

        // Masks as /setPermissionTable stores them: operator gets Configuration (bit 5), user loses Get Information.
        ruler.setRoleOperator(0xCE | 1 << 5);
        ruler.setRoleUser(0);
        assertEquals("'ROLE_ADMIN','ROLE_OPERATOR'", roles(ruler, UpdateInsertRuler.ITEM_CONFIGURATION));
        assertEquals("'ROLE_ADMIN','ROLE_OPERATOR'", roles(ruler, UpdateInsertRuler.ITEM_GET_INFO));
    }
}
