/*
 * Checks which systems, menus, navigations and actions the portal endpoints give each user,
 * comparing the superadmin with users built for each test. grantedUser makes a user who gets some
 * menus through a role, with one navigation and one action, and other menus directly. menuIds
 * walks the menu tree loaded for system "pms" and gathers every id at every depth. The last test
 * shows that AuthTag.hasAuth answers only after loadNodeSystem has put the resource tree into the
 * user's session.
 */
package com.valdanix.pms.web.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.web.taglibs.AuthTag;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** Job 3: the systems, menus, navigations and actions each user may use. */
public class PortalNavigationTest extends WebTestSupport {

    /**
     * Admin session, made fresh before each test; it is used to set up users and grants and to
     * query on behalf of other users.
     */
    private MockHttpSession admin;

    @Before
    public void signInAdmin() throws Exception {
        admin = loginAdmin();
    }

    /**
     * Loads the "pms" system for userId and gathers all menu ids, nested ones included.
     */
    private Set<String> menuIds(MockHttpSession session, String userId) throws Exception {
        Set<String> ids = new HashSet<String>();
        collect(call(session, "/pms/loadNodeSystem", "userId", userId, "nodeSystemCode", "pms").path("childrens"), ids);
        return ids;
    }

    /**
     * Recurses into "childrens"; a missing node yields no elements, which ends the walk.
     */
    private void collect(JsonNode menus, Set<String> ids) {
        for (JsonNode menu : menus) {
            ids.add(menu.path("id").asText());
            collect(menu.path("childrens"), ids);
        }
    }

    private static Set<String> set(String... ids) {
        return new HashSet<String>(Arrays.asList(ids));
    }

    /** A user holding the user menu through a role (with its add action) and the role menu directly. */
    private String grantedUser(String userName) throws Exception {
        String userId = addUser(admin, userName);
        String code = unique("nav");
        // The role save reply is not checked; the role is found by its code afterwards.
        mvc.perform(post("/admin/role/save").session(admin).param("code", code).param("name", code));
        String roleId = jdbcTemplate.queryForObject("select id from vortex_pms_role where code = ?", String.class, code);
        call(admin, "/admin/role/saveRoleUsers/" + roleId, "userIds", userId);
        // Through the role the user gets the m-org and m-user menus, one navigation under
        // mbn-user, and the add action of m-user.
        call(admin, "/admin/role/saveRoleResource/" + roleId, "systemCode", "pms", "menuIds", "m-org,m-user",
                "menuNavIds", "mbn-user", "navIds", "ln-user-list_mbn-user_m-user", "controlFuncIds", "cf-user-add_m-user");
        // These two menus are granted to the user directly, not through a role.
        call(admin, "/admin/users/" + userId + "/resources/save", "systemCode", "pms", "menuIds", "m-auth,m-role");
        return userId;
    }

    @Test
    public void eachUserSeesItsOwnSystemsAndMenus() throws Exception {
        assertEquals(set("m-org", "m-user", "m-staff", "m-dept", "m-auth", "m-role", "m-role-group"), menuIds(admin, "superadmin"));
        assertEquals("pms", call(admin, "/pms/loadUserInSystem", "userId", "superadmin").path(0).path("code").asText());

        String userName = unique("nav");
        String userId = grantedUser(userName);
        MockHttpSession user = login(userName, "pw");
        // The user's menus are the union of the role's menus and the direct ones.
        assertEquals(set("m-org", "m-user", "m-auth", "m-role"), menuIds(user, userId));
        assertEquals("pms", call(user, "/pms/loadUserInSystem", "userId", userId).path(0).path("code").asText());
        assertEquals("/admin/user/query", call(user, "/pms/loadFuncDefMenu", "funcDefId", "fd-user-query").path("url").asText());
        mvc.perform(get("/pms/menuCommon/gotoNoFuncDefPage").session(user)).andExpect(view().name("hw/noFuncDefPage"));
    }

    @Test
    public void onlyGrantedMenusSystemsAndNavigationsAreAllowed() throws Exception {
        String userId = grantedUser(unique("nav"));
        // "user" is granted through the role, while "staff" is granted nowhere.
        mvc.perform(post("/pms/beenHasMenuPms").session(admin).param("userId", userId).param("menuCode", "user"))
                .andExpect(jsonPath("$").value(true));
        mvc.perform(post("/pms/beenHasMenuPms").session(admin).param("userId", userId).param("menuCode", "staff"))
                .andExpect(jsonPath("$").value(false));
        mvc.perform(post("/pms/beenHasNodeSystemPms").session(admin).param("userId", userId).param("nodeSystemCode", "pms"))
                .andExpect(jsonPath("$").value(true));
        JsonNode listNav = call(admin, "/pms/loadListNavigation", "userId", userId, "nodeSystemCode", "pms", "menuId", "m-user",
                "menuNavId", "mbn-user", "navControlId", "nc-user-list");
        // Of the navigations under nc-user-list, the user gets only the one granted, while
        // superadmin gets both.
        assertEquals(1, listNav.size());
        assertEquals("ln-user-list", listNav.path(0).path("id").asText());
        assertEquals(2, call(admin, "/pms/loadListNavigation", "userId", "superadmin", "nodeSystemCode", "pms", "menuId", "m-user",
                "menuNavId", "mbn-user", "navControlId", "nc-user-list").size());

        String bare = addUser(admin, unique("bare"));
        // A user with no grants belongs to no system, has no menus and is refused the pms system.
        assertEquals(0, call(admin, "/pms/loadUserInSystem", "userId", bare).size());
        assertEquals(set(), menuIds(admin, bare));
        mvc.perform(post("/pms/beenHasNodeSystemPms").session(admin).param("userId", bare).param("nodeSystemCode", "pms"))
                .andExpect(jsonPath("$").value(false));
    }

    /** auth:hasAuth reads the resource tree that loading a system's menus keeps in the session. */
    @Test
    public void hasAuthAllowsOnlyGrantedActions() throws Exception {
        String userName = unique("auth");
        String userId = grantedUser(userName);
        MockHttpSession user = login(userName, "pw");
        MockHttpServletRequest page = new MockHttpServletRequest();
        page.setSession(user);
        // The session holds no resource tree until a system's menus are loaded, so even the
        // granted add action is denied here.
        assertFalse(AuthTag.hasAuth(page, "m-user_pms", "add"));

        call(user, "/pms/loadNodeSystem", "userId", userId, "nodeSystemCode", "pms");
        // Once the tree is loaded, the granted add action is allowed and the ungranted delete
        // action is not.
        assertTrue(AuthTag.hasAuth(page, "m-user_pms", "add"));
        assertFalse(AuthTag.hasAuth(page, "m-user_pms", "delete"));

        MockHttpServletRequest adminPage = new MockHttpServletRequest();
        adminPage.setSession(admin);
        // The admin is allowed delete, which the granted user lacks.
        assertTrue(AuthTag.hasAuth(adminPage, "m-user_pms", "delete"));
    }
}
