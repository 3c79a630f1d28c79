/*
 * Exercises the data-resource grant handlers. Before each test a fresh, open, root-level type is
 * saved. The tests then grant comma-separated resource ids to new users and roles, read them back
 * through getDataResource and getResIds, and check the refusals by their exact messages. A grant
 * is kept as one row per node and type, so saving again replaces the earlier grant instead of
 * adding a row. The last test looks at a user's department range and at a user without staff.
 */
package com.valdanix.pms.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Job 17: data resources of a type granted to a user and to a role, and read back. */
public class PmsDataResourceControllerTest extends WebTestSupport {

    private static final String URL = "/pms/dataResource/";

    private MockHttpSession admin;
    private String typeCode;

    /**
     * Runs before each test, so every test gets its own signed-in admin and its own type code.
     * parent.id "-1" saves the type at the root.
     */
    @Before
    public void addAType() throws Exception {
        admin = loginAdmin();
        typeCode = unique("T17");
        ok(admin, "/pms/pmsDataResourceType/save.smvc", "code", typeCode, "name", typeCode, "isOpen", "true", "parent.id", "-1");
    }

    /**
     * Creates the user as the admin, then signs in as that user to read its id from the v_userId
     * session attribute that the sign-in fills.
     */
    private String addUser() throws Exception {
        String userName = unique("job17");
        addUser(admin, userName);
        return (String) login(userName, "pw").getAttribute("v_userId");
    }

    /**
     * Takes the role id from the first pageList row, filtered by the role's unique name.
     */
    private String addRole() throws Exception {
        String name = unique("job17role");
        ok(admin, "/admin/role/save", "code", name, "name", name);
        return call(admin, "/admin/role/pageList", "name", name).path("rows").get(0).path("id").asText();
    }

    @Test
    public void grantToAUserAndToARoleThenReadBack() throws Exception {
        String user = addUser();
        String role = addRole();
        // saveUserDataRes takes a userId, while saveDataRes takes a nodeId plus a combinationType.
        // resIds reads back exactly as it was sent, for example "c1,c2".
        ok(admin, URL + "saveUserDataRes", "userId", user, "typeCode", typeCode, "resIds", "c1,c2");
        ok(admin, URL + "saveDataRes", "nodeId", role, "combinationType", "roleResource", "typeCode", typeCode, "resIds", "c3");

        JsonNode granted = call(admin, URL + "getDataResource", "nodeId", user, "typeCode", typeCode);
        // A grant saved through saveUserDataRes reads back as userResource.
        assertEquals("userResource", granted.path("combinationType").asText());
        assertEquals("c1,c2", granted.path("resIds").asText());
        assertEquals(typeCode, granted.path("typeCode").asText());
        assertEquals("roleResource", call(admin, URL + "getDataResource", "nodeId", role, "typeCode", typeCode).path("combinationType").asText());
        assertEquals("c3", call(admin, URL + "getResIds", "nodeId", role, "typeCode", typeCode).asText());
    }

    @Test
    public void savingAgainReplacesTheGrantAndKeepsItsCombinationType() throws Exception {
        String user = addUser();
        String role = addRole();
        ok(admin, URL + "saveUserDataRes", "userId", user, "typeCode", typeCode, "resIds", "a");
        // A second save for the same user and type answers with the update message rather than
        // creating a new grant.
        JsonNode again = call(admin, URL + "saveUserDataRes", "userId", user, "typeCode", typeCode, "resIds", "b,c");
        assertEquals("更新成功", again.path("operateMessage").asText());
        ok(admin, URL + "saveDataRes", "nodeId", role, "combinationType", "roleResource", "typeCode", typeCode, "resIds", "r1");
        // The role grant is saved again, this time with combinationType userResource. Its ids
        // become r2, but its type stays roleResource, the type chosen on the first save.
        ok(admin, URL + "saveDataRes", "nodeId", role, "combinationType", "userResource", "typeCode", typeCode, "resIds", "r2");

        assertEquals("b,c", call(admin, URL + "getResIds", "nodeId", user, "typeCode", typeCode).asText());
        JsonNode roleGrant = call(admin, URL + "getDataResource", "nodeId", role, "typeCode", typeCode);
        assertEquals("r2", roleGrant.path("resIds").asText());
        assertEquals("roleResource", roleGrant.path("combinationType").asText());
        // Exactly two rows exist for this type, one for the user and one for the role, so neither
        // second save added a row.
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from vortex_pms_data_res where f_typeCode = ?",
                Integer.class, typeCode).intValue());
    }

    @Test
    public void grantsNeedAKnownUserAndTypeAndMissingOnesReadAsNull() throws Exception {
        String user = addUser();
        // The three refusals are an unknown user id, an unknown type code, and a saveDataRes sent
        // without any typeCode.
        assertRefused("保存失败,找不到对应的用户", URL + "saveUserDataRes", "userId", "no-such-user", "typeCode", typeCode);
        assertRefused("保存失败,找不到对应的资源类型", URL + "saveUserDataRes", "userId", user, "typeCode", "NO_SUCH_TYPE");
        assertRefused("保存失败,资源类型不能为空", URL + "saveDataRes", "nodeId", "n");
        // A node with no grant, and a getResIds call without a nodeId, both answer JSON null.
        assertTrue(call(admin, URL + "getDataResource", "nodeId", user, "typeCode", typeCode).isNull());
        assertTrue(call(admin, URL + "getResIds", "typeCode", typeCode).isNull());
    }

    @Test
    public void allDepartmentsStayAllWithExtraIdsAndAUserWithoutStaffOpensTheOrganizationList() throws Exception {
        String dept = unique("d17");
        ok(admin, "/admin/department/saveDepartment", "code", dept, "name", dept, "parentId", "-1");
        ok(admin, "/admin/staff/save", "code", dept, "name", dept, "deptId",
                jdbcTemplate.queryForObject("select id from vortex_pms_department where code = ?", String.class, dept));
        String staffId = jdbcTemplate.queryForObject("select id from vortex_pms_staff where code = ?", String.class, dept);
        // The user gets manageRange -1 plus an extra id in manageRangeIds. The service still
        // reports "-1" alone, so the extra id neither joins nor replaces it.
        String all = addUser(admin, unique("job17all"), "staffId", staffId, "manageRange", "-1", "manageRangeIds", "extra");
        assertEquals("-1", wac.getBean(IPmsDataResourceService.class).getDepartmentIdsByUserId(all));

        String userName = unique("job17alone");
        addUser(admin, userName);
        // A user saved without a staffId gets an empty organization list.
        assertEquals(0, call(login(userName, "pw"), "/admin/department/loadOrganization").size());
    }

    /**
     * Calls the handler as the admin and checks both that operateSuccess is false and the exact
     * operateMessage.
     */
    private void assertRefused(String message, String url, String... params) throws Exception {
        JsonNode answer = call(admin, url, params);
        assertFalse(answer.path("operateSuccess").asBoolean());
        assertEquals(message, answer.path("operateMessage").asText());
    }
}
