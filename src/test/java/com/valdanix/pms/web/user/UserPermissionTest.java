/*
 * Checks the handlers that bind roles to a user and the ones that grant menus to a user directly,
 * acting through the admin session opened before each test. The role test runs the same sequence
 * against two URL bases: add, add again, add an unknown id, list, delete, list again, then delete
 * an unknown id. Both handlers must answer each step the same way. The menu test signs in as the
 * target user and reads that user's navigation from /pms/loadNodeSystem before and after the admin
 * saves grants. It shows that grants reach the user's navigation and that a later save replaces
 * the earlier ones.
 */
package com.valdanix.pms.web.user;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.valdanix.pms.WebTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Jobs 5 and 6: a user's roles and the menu permissions granted to the user directly. */
public class UserPermissionTest extends WebTestSupport {

    /**
     * Admin session, renewed before each test by signIn.
     */
    private MockHttpSession admin;

    @Before
    public void signIn() throws Exception {
        admin = loginAdmin();
    }

    /**
     * Saves a role whose name and code are both the given code. Its id is read back by code, and
     * that read fails if no role was stored, or more than one.
     */
    private String addRole(String code) throws Exception {
        mvc.perform(post("/admin/role/save").session(admin).param("name", code).param("code", code))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        return jdbcTemplate.queryForObject("select id from vortex_pms_role where code = ?", String.class, code);
    }

    /** Both role handlers of a user: UserRoleController and pms2's PermissionController. */
    @Test
    public void rolesAreAddedOnceListedAndRemoved() throws Exception {
        // Each pass makes a fresh user and role, so the list counts start from zero for both
        // bases.
        for (String base : new String[] {"/roles/", "/permission/roles/"}) {
            String userId = addUser(admin, unique("role"));
            String roleId = addRole(unique("r"));
            String url = "/admin/users/" + userId + base;

            mvc.perform(post(url + "add/" + roleId).session(admin)).andExpect(jsonPath("$.operateSuccess").value(true));
            // Adding the same role a second time is refused, and so is an id that matches no role.
            mvc.perform(post(url + "add/" + roleId).session(admin)).andExpect(jsonPath("$.operateSuccess").value(false));
            mvc.perform(post(url + "add/none").session(admin)).andExpect(jsonPath("$.operateSuccess").value(false));
            // A total of exactly 1 shows that the refused second add stored nothing.
            mvc.perform(post(url + "list").session(admin))
                    .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(roleId));

            mvc.perform(post(url + "delete/" + roleId).session(admin)).andExpect(jsonPath("$.operateSuccess").value(true));
            mvc.perform(post(url + "list").session(admin)).andExpect(jsonPath("$.total").value(0));
            // Deleting a link that does not exist is refused.
            mvc.perform(post(url + "delete/none").session(admin)).andExpect(jsonPath("$.operateSuccess").value(false));
        }
        mvc.perform(get("/admin/users/" + addUser(admin, unique("idx")) + "/permission/index.html").session(admin))
                .andExpect(view().name("admin/pms/permission/index"));
    }

    @Test
    public void menusGrantedToAUserShowInItsNavigation() throws Exception {
        String userName = unique("res");
        String userId = addUser(admin, userName);
        String url = "/admin/users/" + userId + "/resources/";
        MockHttpSession own = login(userName, "pw");
        // Before any grant the navigation has no m-user. The id is matched with its quotes, so a
        // longer id that contains it does not count.
        mvc.perform(post("/pms/loadNodeSystem").session(own).param("userId", userId).param("nodeSystemCode", "pms"))
                .andExpect(content().string(not(containsString("\"m-user\""))));

        // menuIds is a comma-separated list. Nav ids and control function ids are granted in the
        // same save for the pms system.
        mvc.perform(post(url + "save").session(admin).param("systemCode", "pms").param("menuIds", "m-org,m-user")
                .param("menuNavIds", "mbn-user").param("controlFuncIds", "cf-user-add_m-user"))
                .andExpect(jsonPath("$.operateSuccess").value(true));

        // The user's tree marks granted nodes as checked and leaves m-role, which was not granted,
        // unchecked.
        mvc.perform(post(url + "tree").session(admin).param("nodeSystemCode", "pms"))
                .andExpect(jsonPath("$..[?(@.id == 'm-user')].checked").value(true))
                .andExpect(jsonPath("$..[?(@.id == 'cf-user-add_m-user')].checked").value(true))
                .andExpect(jsonPath("$..[?(@.id == 'm-role')].checked").value(false));
        // The nav entry is checked only in the all/tree form.
        mvc.perform(post(url + "all/tree").session(admin).param("nodeSystemCode", "pms"))
                .andExpect(jsonPath("$..[?(@.id == 'mbn-user')].checked").value(true));
        // The same signed-in session now sees m-user but still not m-role.
        mvc.perform(post("/pms/loadNodeSystem").session(own).param("userId", userId).param("nodeSystemCode", "pms"))
                .andExpect(content().string(containsString("\"m-user\"")))
                .andExpect(content().string(not(containsString("\"m-role\""))));

        // saving again replaces the grants of that system
        mvc.perform(post(url + "save").session(admin).param("systemCode", "pms").param("menuIds", "m-auth,m-role"))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // m-user no longer appearing shows that the first grants were dropped, not added to.
        mvc.perform(post("/pms/loadNodeSystem").session(own).param("userId", userId).param("nodeSystemCode", "pms"))
                .andExpect(content().string(containsString("\"m-role\"")))
                .andExpect(content().string(not(containsString("\"m-user\""))));
    }
}
