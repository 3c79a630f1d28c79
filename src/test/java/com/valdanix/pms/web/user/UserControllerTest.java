/*
 * Drives the user admin handlers through MockMvc as a signed-in admin and checks the results both
 * in the JSON answers and directly in the tables through jdbcTemplate. Most tests first create
 * their own user with addUser, which posts the add form and then reads the new id back by name, so
 * later requests can address that user by id. Names come from unique(...), and each test works
 * only on rows it made itself. Some tests then sign in as the new user to see what that user is
 * shown, and a few delete the users they made once their checks are done.
 */
package com.valdanix.pms.web.user;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.model.User;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Job 4: users, their form checks, deletion and passwords. */
public class UserControllerTest extends WebTestSupport {

    /**
     * Admin session, opened again before each test by signIn; every request made as the admin
     * reuses it.
     */
    private MockHttpSession admin;

    @Before
    public void signIn() throws Exception {
        admin = loginAdmin();
    }

    /** Adds a user through the add form's handler and returns its id. */
    String addUser(String userName, String password, String staffId) throws Exception {
        // The staffId parameter is sent empty when no staff is given, and status is always 0. The
        // handler must answer operateSuccess true, or the helper fails before it queries the
        // table.
        mvc.perform(post("/admin/user/save").session(admin).param("userName", userName)
                .param("password", password).param("name", userName).param("status", "0")
                .param("staffId", staffId == null ? "" : staffId))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // The beenDeleted = 0 filter limits the lookup to live users, because deleting only marks
        // a row. queryForObject fails if no row or more than one row matches.
        return jdbcTemplate.queryForObject("select id from vortex_pms_user where userName = ? and beenDeleted = 0",
                String.class, userName);
    }

    @Test
    public void addListEditViewAndAutocompleteAUser() throws Exception {
        String userName = unique("job4");
        String id = addUser(userName, "pw", null);

        // Searching by the first six characters expects the list filter to match on part of a
        // name. This needs the generated name to be at least six characters long, or substring
        // throws. The JSONPath filter picks the row with the full name, and its id must equal the
        // one read from the table.
        mvc.perform(post("/admin/user/pageList").session(admin).param("name", userName.substring(0, 6)))
                .andExpect(jsonPath("$.rows[?(@.userName == '" + userName + "')].id").value(id));

        // Posting to the save path with an id edits that user. No password is sent, and email and
        // manageRange are the fields read back afterwards through the view model.
        mvc.perform(post("/admin/user/save/" + id).session(admin).param("userName", userName)
                .param("name", "改后").param("email", "a@b.cn").param("manageRange", "2"))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // The view handler must put a User under the model key user; the cast fails on any other
        // type.
        User user = (User) mvc.perform(get("/admin/user/view/" + id).session(admin))
                .andExpect(view().name("admin/user/userViewForm")).andReturn().getModelAndView().getModel().get("user");
        assertEquals("a@b.cn", user.getEmail());
        assertEquals(Integer.valueOf(2), user.getManageRange());

        // The autocomplete answer carries its matches as one string in value, so the id is matched
        // as text inside it rather than through a JSONPath into a list.
        mvc.perform(post("/admin/user/ajaxAutocomplete").session(admin).param("q", userName).param("limit", "5"))
                .andExpect(jsonPath("$.value", containsString("\"id\":\"" + id + "\"")));
    }

    @Test
    public void staffUserTreesHangEachUserUnderItsDepartment() throws Exception {
        // One unique code serves as the department code and name and later as the staff code, so
        // each table can be queried by it.
        String code = unique("dep");
        mvc.perform(post("/admin/department/saveDepartment").session(admin).param("code", code).param("name", code))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        String deptId = jdbcTemplate.queryForObject("select id from vortex_pms_department where code = ?", String.class, code);
        // Passing deptId ties the staff to the new department, and addUser below ties the user to
        // that staff.
        mvc.perform(post("/admin/staff/save").session(admin).param("code", code).param("name", code).param("deptId", deptId))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        String staffId = jdbcTemplate.queryForObject("select id from vortex_pms_staff where code = ?", String.class, code);
        String userName = unique("tree");
        String id = addUser(userName, "pw", staffId);

        // Each of these three handlers must put the user as the first child of its department
        // node. The recursive $.. filter finds the department at any depth, and bindData.userId
        // holds the user's id.
        for (String tree : new String[] {"loadDeptStaffUserTree", "loadOrganizationStaffUserTree", "loadFilterOrganizationStaffUserTree"}) {
            mvc.perform(post("/admin/user/" + tree).session(admin))
                    .andExpect(jsonPath("$..[?(@.id == '" + deptId + "')].children[0].bindData.userId").value(id));
        }
        // root sees every department with its users and staff; any other user, its own department and its parents
        mvc.perform(post("/admin/user/loadDeptStaffUserSessionTree").session(admin))
                .andExpect(jsonPath("$..[?(@.id == '" + deptId + "')].children[0].bindData.userId").value(id));
        // The staff-only session tree puts the staff record, not the user, as the department's
        // first child.
        mvc.perform(post("/admin/staff/loadDeptStaffSessionTree").session(admin))
                .andExpect(jsonPath("$..[?(@.id == '" + deptId + "')].children[0].id").value(staffId));
        // Signed in as the new user, the root item must have exactly one child, and that child
        // must be the user's own department.
        mvc.perform(post("/admin/user/loadDeptStaffUserSessionTree").session(login(userName, "pw")))
                .andExpect(jsonPath("$.items[0].children[*].id").value(deptId));

        // a user whose staff has no department gets the tree without departments, only itself under the root
        mvc.perform(post("/admin/staff/save").session(admin).param("code", code + "n").param("name", code))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // This user's staff was saved without a deptId, so it has no department.
        String noDept = unique("tree");
        String noDeptId = addUser(noDept, "pw", jdbcTemplate.queryForObject("select id from vortex_pms_staff where code = ?", String.class, code + "n"));
        mvc.perform(post("/admin/user/loadDeptStaffUserSessionTree").session(login(noDept, "pw")))
                .andExpect(jsonPath("$.items[0].children[*].bindData.userId").value(noDeptId));
        // Removes the department-less user at the end; the department, its staff and the first
        // user are left in place.
        ok(admin, "/admin/user/delete/" + noDeptId);
    }

    @Test
    public void checkFormRefusesDuplicateAndEmptyValuesButNotTheUsersOwn() throws Exception {
        String userName = unique("chk");
        String id = addUser(userName, "pw", null);

        // Each row holds the field, the value, the id sent along and the exact body expected. A
        // name held by another live user, or an empty value, gives false. A free name gives true,
        // and so does the user's own name when that user's id is passed. The name row fails
        // because addUser stored the user name as the name too.
        String[][] cases = {
                {"userName", userName, "", "false"},
                {"userName", "", "", "false"},
                {"userName", unique("free"), "", "true"},
                {"userName", userName, id, "true"},
                {"name", userName, "", "false"},
                {"name", "", "", "false"}};
        for (String[] c : cases) {
            // The field is used both as the path segment and as the parameter name. For new-user
            // checks the id parameter is sent empty.
            mvc.perform(post("/admin/user/checkForm/" + c[0]).session(admin).param(c[0], c[1]).param("id", c[2]))
                    .andExpect(content().string(c[3]));
        }
    }

    @Test
    public void deletingAUserOnlyMarksItDeletedAndFreesItsStaffAndRoles() throws Exception {
        String code = unique("st");
        mvc.perform(post("/admin/staff/save").session(admin).param("code", code).param("name", code))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        String staffId = jdbcTemplate.queryForObject("select id from vortex_pms_staff where code = ?", String.class, code);
        String userName = unique("del");
        String id = addUser(userName, "pw", staffId);
        // The answer of the role save is not checked. The lookup by code right after it fails if
        // no role was stored.
        mvc.perform(post("/admin/role/save").session(admin).param("name", code).param("code", code));
        String roleId = jdbcTemplate.queryForObject("select id from vortex_pms_role where code = ?", String.class, code);
        mvc.perform(post("/admin/users/" + id + "/roles/add/" + roleId).session(admin))
                .andExpect(jsonPath("$.operateSuccess").value(true));

        mvc.perform(post("/admin/user/delete/" + id).session(admin)).andExpect(jsonPath("$.operateSuccess").value(true));

        // queryForMap looks up its keys without regard to case. Deleting keeps the row with
        // beenDeleted 1, clears staffId, and keeps the former staff id in lastStaffId.
        Map<String, Object> row = jdbcTemplate.queryForMap(
                "select beenDeleted, staffId, lastStaffId from vortex_pms_user where id = ?", id);
        assertEquals(1, ((Number) row.get("BEENDELETED")).intValue());
        assertEquals(null, row.get("STAFFID"));
        assertEquals(staffId, row.get("LASTSTAFFID"));
        // The role links are removed from the table, not just hidden.
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "select count(*) from vortex_pms_role_user where userId = ?", Integer.class, id));
        // A search by the full name finds nothing, so the marked row is left out of the list.
        mvc.perform(post("/admin/user/pageList").session(admin).param("name", userName))
                .andExpect(jsonPath("$.total").value(0));
        // A fresh session, so the failed sign-in does not depend on any earlier login.
        mvc.perform(loginRequest(new MockHttpSession(), userName, "pw")).andExpect(jsonPath("$.success").value(false));
        // the name is free again
        mvc.perform(post("/admin/user/checkForm/userName").session(admin).param("userName", userName))
                .andExpect(content().string("true"));
    }

    @Test
    public void resetAndChangedPasswordsSignIn() throws Exception {
        String userName = unique("psw");
        String id = addUser(userName, "first", null);

        // The new password is generated by the handler, so the test reads it from the answer. Two
        // resets in a row must give different values, and the later one is used to sign in.
        String first = resetPassword(id);
        String reset = resetPassword(id);
        assertNotEquals(first, reset);
        MockHttpSession own = login(userName, reset);

        // A wrong old password is refused even though the two new ones match.
        mvc.perform(post("/admin/user/updatePsw/" + id).session(own)
                .param("oldPsw", "wrong").param("newPsw", "second").param("secondPsw", "second"))
                .andExpect(jsonPath("$.operateSuccess").value(false));
        // levelPwdF is the value stored as passwordStrength, which is checked at the end.
        mvc.perform(post("/admin/user/updatePsw/" + id).session(own)
                .param("oldPsw", reset).param("newPsw", "second").param("secondPsw", "second").param("levelPwdF", "2"))
                .andExpect(jsonPath("$.operateSuccess").value(true));

        // The new password signs in, while the password from the reset is refused just after.
        login(userName, "second");
        mvc.perform(loginRequest(new MockHttpSession(), userName, reset)).andExpect(jsonPath("$.success").value(false));
        assertEquals(Integer.valueOf(2), jdbcTemplate.queryForObject(
                "select passwordStrength from vortex_pms_user where id = ?", Integer.class, id));
    }

    /** Resets the user's password and returns the new one, which the answer shows. */
    private String resetPassword(String id) throws Exception {
        JsonNode answer = call(admin, "/admin/user/resetPsw/" + id);
        ok(answer);
        // The password is taken from operateMessage as the text between its first and second
        // colon. A message without a colon makes [1] throw ArrayIndexOutOfBoundsException.
        return answer.path("operateMessage").asText().split(":")[1];
    }

    @Test
    public void aStaffsUserIsConfiguredAgainUnderItsOwnName() throws Exception {
        String code = unique("cfg");
        // The staff is saved without a department.
        ok(admin, "/admin/staff/save", "code", code, "name", code);
        String staffId = jdbcTemplate.queryForObject("select id from vortex_pms_staff where code = ?", String.class, code);
        // Configuring the user twice under the same name must succeed both times. The query below
        // finds exactly one row with that name, with no filter on deletion, and it is the later
        // password, two, that signs in.
        ok(admin, "/admin/staff/" + staffId + "/configUser", "userName", code, "name", code, "password", "one");
        ok(admin, "/admin/staff/" + staffId + "/configUser", "userName", code, "name", code, "password", "two");
        String id = jdbcTemplate.queryForObject("select id from vortex_pms_user where userName = ?", String.class, code);
        login(code, "two");
        String other = unique("cfg");
        addUser(other, "pw", null);
        // Configuring this staff's user under a name already held by another user is refused.
        assertFalse(call(admin, "/admin/staff/" + staffId + "/configUser", "userName", other, "name", "x", "password", "x")
                .path("operateSuccess").booleanValue());
        // Deletes the configured user at the end; the other user and the staff stay.
        ok(admin, "/admin/user/delete/" + id);
    }

    @Test
    public void mapTypeIsKeptPerSignedInUser() throws Exception {
        String userName = unique("map");
        addUser(userName, "pw", null);
        MockHttpSession own = login(userName, "pw");

        // A new user starts with baidu. After a switch it reads gaode, and a switch that sends no
        // mapType is refused.
        mvc.perform(post("/admin/user/getMapType").session(own)).andExpect(jsonPath("$.mapType").value("baidu"));
        mvc.perform(post("/admin/user/switchMap").session(own).param("mapType", "gaode"))
                .andExpect(jsonPath("$.operateSuccess").value(true));
        mvc.perform(post("/admin/user/getMapType").session(own)).andExpect(jsonPath("$.mapType").value("gaode"));
        mvc.perform(post("/admin/user/switchMap").session(own)).andExpect(jsonPath("$.operateSuccess").value(false));
    }
}
