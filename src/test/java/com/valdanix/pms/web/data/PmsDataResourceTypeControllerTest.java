/*
 * Tests the data resource type handlers as the admin. Types are added through save.smvc and found
 * again by code through pageList.smvc. The tests then cover the list, the tree handler with its
 * open and id filters, the code and name uniqueness check, and the deletion rules. Codes come from
 * unique, so each test's types stay apart from the seed data and from other tests.
 */
package com.valdanix.pms.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.model.PmsDataResourceType;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Job 16: data resource types, their tree, open and close, checks and deletion. */
public class PmsDataResourceTypeControllerTest extends WebTestSupport {

    private static final String URL = "/pms/pmsDataResourceType/";

    private MockHttpSession admin;

    @Before
    public void signInAdmin() throws Exception {
        admin = loginAdmin();
    }

    /** Saves a type from the add form (parent "-1" is the root) and returns its id. */
    private String add(String code, String parentId, String isOpen) throws Exception {
        // add sets both the code and the name to code, so the name check can be tried with the
        // same value. The id comes from the first row filtered by exact code.
        ok(admin, URL + "save.smvc", "code", code, "name", code, "orderIndex", "1", "isOpen", isOpen, "parent.id", parentId);
        return call(admin, URL + "pageList.smvc", "filter_EQS_pmsDataResourceType.code", code).path("rows").get(0).path("id").asText();
    }

    /** Whether the tree handler, with these parameters, lists the type. */
    private boolean inTree(String id, String... params) throws Exception {
        // Searches the raw JSON text for "id":"<id>", so the result does not depend on how deep
        // the type sits in the tree.
        return call(admin, URL + "tree", params).toString().contains("\"id\":\"" + id + "\"");
    }

    @Test
    public void addListEditViewAndShowTypesAsATree() throws Exception {
        mvc.perform(get(URL + "query.smvc").session(admin)).andExpect(view().name("admin/pms/dataResourceType/dataResourceTypeList"));
        mvc.perform(get(URL + "add.smvc").session(admin)).andExpect(view().name("admin/pms/dataResourceType/dataResourceTypeAddForm"));
        String parentCode = unique("T16P");
        String parent = add(parentCode, "-1", "true");
        String child = add(unique("T16C"), parent, "true");

        // Filtering by the parent's id gives exactly the one child. That row's parentName is the
        // parent's code, because add used the code as the name.
        JsonNode rows = call(admin, URL + "pageList.smvc", "filter_EQS_pmsDataResourceType.parent.id", parent).path("rows");
        assertEquals(1, rows.size());
        assertEquals(parentCode, rows.get(0).path("parentName").asText());
        // In the tree JSON the child's parentId comes right after its id and holds the parent's
        // id.
        assertTrue(call(admin, URL + "tree").toString().contains("\"id\":\"" + child + "\",\"parentId\":\"" + parent + "\""));

        mvc.perform(get(URL + "update/" + child + ".smvc").session(admin))
                .andExpect(view().name("admin/pms/dataResourceType/dataResourceTypeUpdateForm"))
                .andExpect(model().attribute("parentId", parent));
        // The update sends parentId -1, which moves the child to the root. The view then shows no
        // parent, and isOpen, which the update did not send, is still true.
        ok(admin, URL + "update.smvc", "id", child, "name", "renamed", "parentId", "-1");
        PmsDataResourceType viewed = (PmsDataResourceType) mvc.perform(get(URL + "view/" + child + ".smvc").session(admin))
                .andReturn().getModelAndView().getModel().get("pmsDataResourceType");
        assertEquals("renamed", viewed.getName());
        assertNull(viewed.getParent());
        assertTrue(viewed.getIsOpen());
    }

    @Test
    public void closedTypesLeaveTheTreeUnlessAskedForAndNotInIdsAreLeftOut() throws Exception {
        String id = add(unique("T16O"), "-1", "true");
        // Once closed, the type drops out of the default tree. isOpenNotFilter=1 lists it anyway,
        // and reopening brings it back.
        ok(admin, URL + "close/" + id + ".smvc");
        assertFalse(inTree(id));
        assertTrue(inTree(id, "isOpenNotFilter", "1"));
        ok(admin, URL + "open/" + id + ".smvc");
        assertTrue(inTree(id));
        // notInIds is a comma-separated list, and any type it names is left out even when that
        // type is open.
        assertFalse(inTree(id, "notInIds", "x," + id));
    }

    @Test
    public void checkFormRejectsATakenCodeOrNameExceptOnItsOwnRecord() throws Exception {
        String code = unique("T16K");
        String id = add(code, "-1", "true");
        // checkForm answers a bare JSON boolean. It gives false when another record holds the
        // value, true when the only match is the record named by id, and true for an unused code.
        assertEquals("false", call(admin, URL + "checkForm/code", "code", code).toString());
        assertEquals("true", call(admin, URL + "checkForm/code", "code", code, "id", id).toString());
        // With an id that is not the owner's, the name added above counts as taken.
        assertEquals("false", call(admin, URL + "checkForm/name", "name", code, "id", "other").toString());
        assertEquals("true", call(admin, URL + "checkForm/code", "code", unique("T16N")).toString());
    }

    @Test
    public void deletingIsRefusedForTypesWithChildrenOrResourcesAndThenRemovesNothing() throws Exception {
        String parent = add(unique("T16D"), "-1", "true");
        add(unique("T16E"), parent, "true");
        String usedCode = unique("T16U");
        String used = add(usedCode, "-1", "true");
        String leaf = add(unique("T16L"), "-1", "true");
        // A grant under usedCode gives that type a resource, which is what blocks its deletion
        // below.
        ok(admin, "/pms/dataResource/saveDataRes", "nodeId", "some-role", "typeCode", usedCode, "resIds", "a");

        // A batch that holds a deletable leaf together with a parent that has a child is refused.
        assertFalse(call(admin, URL + "deletes.smvc", "ids", leaf + "," + parent).path("operateSuccess").asBoolean());
        JsonNode refused = call(admin, URL + "deletes.smvc", "ids", used);
        assertTrue(refused.path("operateMessage").asText().endsWith("已包含资源"));
        // All three types still exist afterwards, so neither refused batch deleted anything, not
        // even the leaf.
        assertEquals(3, jdbcTemplate.queryForObject("select count(*) from vortex_pms_data_res_type where id in (?, ?, ?)",
                Integer.class, parent, used, leaf).intValue());

        // Sent on its own, the leaf deletes, and an id filter then finds no rows.
        ok(admin, URL + "deletes.smvc", "ids", leaf);
        assertEquals(0, call(admin, URL + "pageList.smvc", "filter_EQS_pmsDataResourceType.id", leaf).path("total").asInt());
    }
}
