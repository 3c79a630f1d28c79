/*
 * Exercises the admin pages for roles, role groups, administrative divisions, custom area types
 * and the binding of divisions to those types, mostly by posting forms as a signed-in admin and
 * reading back JSON answers, views or rows. Records are created through the same endpoints, under
 * names from unique, and their ids are then looked up by code with jdbcTemplate. Two division
 * tests instead insert rows straight into vortex_pms_xzqh and read systemCode back, so the coding
 * of a division tree can be traced exactly. The seeded divisions xzqh-root, xzqh-east, xzqh-west
 * and xzqh-old are shared by several tests, and tests that bind them to a custom area type delete
 * that type at the end, because while a type holds a division no other type can bind it.
 */
package com.valdanix.pms.web.role;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dto.CustomAreaTypeDTO;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.RoleGroup;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Jobs 10-14: roles, their resources and users, role groups, divisions, custom area types and
 * custom areas bound to divisions (seeded: root 示例省 with 东城市 and 西城市, split from 旧城市).
 */
public class RoleJobsTest extends WebTestSupport {

    private MockHttpSession admin;

    @Before
    public void signIn() throws Exception {
        admin = loginAdmin();
    }

    /**
     * params are name/value pairs in turn, e.g. ("a", "1", "b", "2") sends a=1 and b=2; an odd
     * count throws on the missing value.
     */
    private ResultActions postAs(MockHttpSession session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /** The values at a JSON path of the answer, as a set. */
    private static Set<Object> read(ResultActions result, String path) throws Exception {
        // The body is decoded as UTF-8 because the answers carry non-ASCII names. The path must
        // select several values (a wildcard or a filter) for the result to be a List, and the Set
        // drops their order and any duplicates.
        List<Object> values = JsonPath.read(result.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), path);
        return new HashSet<Object>(values);
    }

    private static Set<Object> set(Object... values) {
        return new HashSet<Object>(Arrays.asList(values));
    }

    private ResultActions postAdmin(String url, String... params) throws Exception {
        return postAs(admin, url, params);
    }

    /**
     * The table and column are pasted into the SQL and only the code is bound; queryForObject
     * throws unless exactly one row matches.
     */
    private String id(String table, String codeColumn, String code) {
        return jdbcTemplate.queryForObject("select id from " + table + " where " + codeColumn + " = ?", String.class, code);
    }

    private String addGroup(String code, String parentId) throws Exception {
        // The code is used as the name too, and a parentId of "-1" makes a top-level group.
        ok(admin, "/admin/roleGroup/save", "name", code, "code", code, "parentId", parentId);
        return id("vortex_pms_role_group", "code", code);
    }

    private String addRole(String code, String groupId) throws Exception {
        // A new role names its group as "roleGroup.id", while the edit in job 10 sends
        // "roleGroupId".
        ok(admin, "/admin/role/save", "name", code, "code", code, "roleGroup.id", groupId);
        return id("vortex_pms_role", "code", code);
    }

    private String addAreaType(String code, boolean enabled) throws Exception {
        ok(admin, "/admin/customAreaType/save", "code", code, "name", code, "orderIndex", "1",
                "beenEnable", String.valueOf(enabled), "enableTime", "2024-01-02");
        // Custom area types keep their code in the f_code column.
        return id("vortex_pms_custom_area_type", "f_code", code);
    }

    @Test
    public void job10RolesAreAddedListedEditedViewedBoundToUsersAndDeleted() throws Exception {
        String group = addGroup(unique("g"), "-1");
        String otherGroup = addGroup(unique("g"), "-1");
        String code = unique("role");
        String role = addRole(code, group);
        String kept = addRole(unique("role"), group);

        // Lists roles by group; both new roles are there, and nothing else is in the new group.
        assertEquals(set(role, kept), read(postAdmin("/admin/role/pageList", "roleGroupId", group), "$.rows[*].id"));
        // Saving to the role's own URL changes its name and moves it to otherGroup.
        ok(admin, "/admin/role/save/" + role, "name", code + "改", "code", code, "roleGroupId", otherGroup);
        Role viewed = (Role) mvc.perform(get("/admin/role/view/" + role).session(admin))
                .andExpect(view().name("admin/role/roleViewForm")).andReturn().getModelAndView().getModel().get("role");
        assertEquals(code + "改", viewed.getName());
        assertEquals(otherGroup, viewed.getRoleGroup().getId());
        // The filter finds the role's node anywhere in the tree, and its parentId must now be the
        // new group.
        postAdmin("/admin/role/loadTree").andExpect(jsonPath("$..children[?(@.id == '" + role + "')].parentId").value(otherGroup));
        // The autocomplete value is one string in which each entry's id is written in single
        // quotes.
        postAdmin("/admin/role/ajaxAutocomplete", "q", code, "limit", "5")
                .andExpect(jsonPath("$.value", containsString("'id':'" + role + "'")));
        postAdmin("/admin/role/loadAll").andExpect(jsonPath("$[*].id", hasItems(role, kept)));

        String first = addUser(admin, unique("ru"), "status", "0");
        String second = addUser(admin, unique("ru"), "status", "0");
        // userIds is a comma-separated list; saving again with just the second user replaces the
        // binding, leaving a total of one.
        ok(admin, "/admin/role/saveRoleUsers/" + role, "userIds", first + "," + second);
        assertEquals(set(first, second), read(postAdmin("/admin/role/loadRoleBindUser", "roleId", role), "$.rows[*].id"));
        ok(admin, "/admin/role/saveRoleUsers/" + role, "userIds", second);
        postAdmin("/admin/role/loadRoleBindUser", "roleId", role).andExpect(jsonPath("$.total").value(1));

        ok(admin, "/admin/role/delete/" + role);
        postAdmin("/admin/role/pageList", "roleGroupId", otherGroup).andExpect(jsonPath("$.total").value(0));
        // Once the role is deleted, only kept is left, in the group it never left.
        postAdmin("/admin/role/pageList", "roleGroupId", group).andExpect(jsonPath("$.rows[0].id").value(kept));
    }

    @Test
    public void job11RoleGroupsAreAddedEditedViewedAndShownInTheirTree() throws Exception {
        String parent = addGroup(unique("g"), "-1");
        String code = unique("g");
        String child = addGroup(code, parent);

        assertEquals(set(child), read(postAdmin("/admin/roleGroup/pageList", "parentId", parent), "$.rows[*].id"));
        // Role groups are edited through /update with the id as a parameter, not in the URL as
        // roles are.
        ok(admin, "/admin/roleGroup/update", "id", child, "name", code + "改", "code", code, "parentId", parent);
        RoleGroup viewed = (RoleGroup) mvc.perform(get("/admin/roleGroup/view/" + child).session(admin))
                .andReturn().getModelAndView().getModel().get("roleGroup");
        assertEquals(code + "改", viewed.getName());
        postAdmin("/admin/roleGroup/loadTree")
                .andExpect(jsonPath("$..children[?(@.id == '" + child + "')].parentId").value(parent));
        postAdmin("/admin/roleGroup/ajaxAutocomplete", "q", code, "limit", "5").andExpect(jsonPath("$.value", containsString(child)));
    }

    @Test
    public void job12DivisionsAreEditedAndMaintenanceRecordsAndSplitsListed() throws Exception {
        String name = unique("西城");
        // Renames the seeded west division and keeps the seeded root as its parent.
        ok(admin, "/admin/xzqh/update", "id", "xzqh-west", "name", name, "parentId", "xzqh-root");
        // The split record of the old division lists west under its new name, with the seeded
        // root's name as parent.
        postAdmin("/admin/xzqhwh/splitList", "splitId", "xzqh-old")
                .andExpect(jsonPath("$.rows[*].name", hasItem(name)))
                .andExpect(jsonPath("$.rows[?(@.id == 'xzqh-west')].parentName").value("示例省"));
        // Filtering by maintainType "split" gives exactly two records, each labelled with the same
        // type text.
        assertEquals(set("拆分"), read(postAdmin("/admin/xzqhwh/pageList", "maintainType", "split")
                .andExpect(jsonPath("$.total").value(2)), "$.rows[*].maintainType"));
        postAdmin("/admin/xzqhwh/pageList").andExpect(jsonPath("$.rows[*].maintainType", hasItem("更名")));
        // A division always needs a parent; a refused save stores nothing of the form.
        postAdmin("/admin/xzqh/update", "id", "xzqh-west", "name", "x", "parentId", "")
                .andExpect(jsonPath("$.operateMessage").value("更新失败！没有找到对应的上级区划！"));
        // The refused save left the name given above.
        assertEquals(name, jdbcTemplate.queryForObject("select name from vortex_pms_xzqh where id = 'xzqh-west'", String.class));
        // A code that another division has (east's) is refused, and west keeps its own.
        postAdmin("/admin/xzqh/update", "id", "xzqh-west", "parentId", "xzqh-root", "commonCode", "990200")
                .andExpect(jsonPath("$.operateMessage").value("数字代码已存在"));
        // West still holds its seeded code after the refused change.
        assertEquals("990300", jdbcTemplate.queryForObject("select commonCode from vortex_pms_xzqh where id = 'xzqh-west'", String.class));
    }

    /**
     * Inserts a valid, undeleted division whose id is "x" + code and whose name equals that id;
     * childSerialNumer is the parent's counter for its next child's code, and a null parentId
     * makes a top-level row.
     */
    private String division(String code, int childSerialNumer, int order, String parentId) {
        String id = "x" + code;
        jdbcTemplate.update("insert into vortex_pms_xzqh (id, name, systemCode, childSerialNumer, orderNo, isInvalid, parentId, beenDeleted)"
                + " values (?, ?, ?, ?, ?, 0, ?, 0)", id, id, code, childSerialNumer, order, parentId);
        return id;
    }

    private String systemCode(String id) {
        return jdbcTemplate.queryForObject("select systemCode from vortex_pms_xzqh where id = ?", String.class, id);
    }

    @Test
    public void aMovedDivisionTakesANewCodeForItsWholeSubtree() throws Exception {
        String p = unique("t");
        // The top's counter is 3 and target's is 1, so the move below takes target's counter, not
        // the top's.
        String top = division(p, 3, 1, null);
        String moved = division(p + "001", 2, 1, top);
        String child = division(p + "001001", 2, 1, moved);
        String grandchild = division(p + "001001001", 1, 1, child);
        String target = division(p + "002", 1, 2, top);

        // Moving under target (code p002, counter 1) gives p002 + "001" = p002001, and every code
        // under the moved node has its old p001 prefix replaced by that code.
        ok(admin, "/admin/xzqh/update", "id", moved, "parentId", target);
        assertEquals(p + "002001", systemCode(moved));
        assertEquals(p + "002001001", systemCode(child));
        // The grandchild keeps its own last part "001", since only the prefix of the subtree
        // changes.
        assertEquals(p + "002001001001", systemCode(grandchild));
        // The target's counter moved on, so the next division moved under it takes the next code.
        ok(admin, "/admin/xzqh/update", "id", child, "parentId", target);
        // Target's counter is now 2, so child becomes p002002, although child's own counter (2) is
        // never used for the grandchild.
        assertEquals(p + "002002", systemCode(child));
        assertEquals(p + "002002001", systemCode(grandchild));
    }

    @Test
    public void divisionsAreSavedAtTheTopAndFoundByNameAndPagedInOrder() throws Exception {
        IAdministrativeDivisionService service = wac.getBean(IAdministrativeDivisionService.class);
        String p = unique("t");
        AdministrativeDivision top = new AdministrativeDivision();
        top.setName(p);
        top.setSystemCode(p);
        // A division saved through the service with no parent keeps the systemCode it was given.
        service.save(top);
        assertEquals(p, systemCode(top.getId()));

        String first = division(p + "001", 1, 1, top.getId());
        String second = division(p + "002", 1, 2, top.getId());
        Map<String, Object> byName = new HashMap<String, Object>();
        byName.put("division.name", p + "%");
        // The inserted children are named "x" + code, so the pattern p% matches only the top.
        assertEquals(1, service.findListByCondition(byName, null).size());
        byName = new HashMap<String, Object>();
        byName.put("administrativeDivision.systemCode", p + "00%");
        // "p00%" matches the two children (p001 and p002) and not the top itself.
        assertEquals(2, service.findListByCondition(byName, null).size());

        Map<String, Object> children = new HashMap<String, Object>();
        children.put("parent.id", top.getId());
        // Page 1 of 10 children of top, ordered descending, puts second (orderNo 2) before first
        // (orderNo 1).
        List<AdministrativeDivision> page = service.findPageByCondition(new PageRequest(1, 10, 0L), children,
                Collections.singletonMap("order", "desc")).getResult();
        assertEquals(Arrays.asList(second, first), Arrays.asList(page.get(0).getId(), page.get(1).getId()));
    }

    @Test
    public void job13CustomAreaTypesAreAddedListedEditedViewedLoadedAndDeleted() throws Exception {
        String prefix = unique("cat");
        String enabled = addAreaType(prefix + "a", true);
        String disabled = addAreaType(prefix + "b", false);

        postAdmin("/admin/customAreaType/pageList", "filter_LIKES_customAreaType.name", prefix)
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[?(@.id == '" + disabled + "')].enableTime", hasItem(nullValue())));
        ok(admin, "/admin/customAreaType/updateSave", "id", disabled, "code", prefix + "b", "name", prefix + "改",
                "orderIndex", "2", "beenEnable", "false", "enableTime", "2024-03-04");
        CustomAreaTypeDTO viewed = (CustomAreaTypeDTO) mvc.perform(get("/admin/customAreaType/view/" + disabled).session(admin))
                .andReturn().getModelAndView().getModel().get("customAreaType");
        assertEquals(prefix + "改", viewed.getName());
        assertNull(viewed.getEnableTime());
        postAdmin("/admin/customAreaType/ajaxAutocomplete", "q", prefix, "limit", "5")
                .andExpect(jsonPath("$.value", containsString(enabled)));
        // Only enabled types are loaded here.
        postAdmin("/admin/customAreaType/loadCustomAreaType")
                .andExpect(jsonPath("$[*].id", hasItem(enabled))).andExpect(jsonPath("$[*].id", not(hasItem(disabled))));

        // ids is comma-separated, so both types go in one call.
        ok(admin, "/admin/customAreaType/deletes", "ids", enabled + "," + disabled);
        postAdmin("/admin/customAreaType/pageList", "filter_LIKES_customAreaType.name", prefix).andExpect(jsonPath("$.total").value(0));
    }

    /** The divisions bound to the custom area type. */
    private Set<Object> bound(String type) throws Exception {
        // Each answer entry names a bound division under xzqhId.
        return read(postAdmin("/admin/customArea/loadCheckIds", "customAreaTypeId", type), "$[*].xzqhId");
    }

    @Test
    public void job14CustomAreasAreBoundToDivisions() throws Exception {
        String type = addAreaType(unique("area"), true);
        mvc.perform(get("/admin/customArea/bindSet/" + type).session(admin))
                .andExpect(view().name("admin/customArea/customAreaBindSetForm")).andExpect(model().attribute("customAreaTypeId", type));

        // unCheckIds is empty, so both divisions are bound.
        ok(admin, "/admin/customArea/saveCheckXzqh", "customAreaTypeId", type, "checkIds", "xzqh-east,xzqh-west", "unCheckIds", "");
        assertEquals(set("xzqh-east", "xzqh-west"), bound(type));
        // West is listed as unchecked and is dropped; east stays bound.
        ok(admin, "/admin/customArea/saveCheckXzqh", "customAreaTypeId", type, "checkIds", "xzqh-east", "unCheckIds", "xzqh-west");
        assertEquals(set("xzqh-east"), bound(type));
        // Deleting the type frees east and west, which otherwise would stay closed to every other
        // type.
        ok(admin, "/admin/customAreaType/deletes", "ids", type);
    }

    @Test
    public void duplicateAndEmptyValuesAreRefusedExceptTheRecordItself() throws Exception {
        String group = addGroup(unique("g"), "-1");
        String code = unique("dup");
        String role = addRole(code, group);
        // checkForm answers the text "true" when the value is free and "false" when it is taken or
        // empty.
        postAdmin("/admin/role/checkForm/name", "name", code).andExpect(content().string("false"));
        // Passing the role's own id lets it keep its own name.
        postAdmin("/admin/role/checkForm/name", "name", code, "id", role).andExpect(content().string("true"));
        postAdmin("/admin/role/checkForm/name", "name", "").andExpect(content().string("false"));
        postAdmin("/admin/role/checkForm/code", "code", code).andExpect(content().string("false"));
        postAdmin("/admin/role/checkForm/code", "code", unique("free")).andExpect(content().string("true"));
        // With a parentId the name only has to be unique inside that role group.
        postAdmin("/admin/role/checkForm/name", "name", code, "parentId", addGroup(unique("g"), "-1")).andExpect(content().string("true"));
        // A field that checkForm does not check is answered "false".
        postAdmin("/admin/role/checkForm/other", "other", "x").andExpect(content().string("false"));

        String groupCode = unique("dupg");
        String child = addGroup(groupCode, group);
        postAdmin("/admin/roleGroup/checkForm/name", "name", groupCode).andExpect(content().string("false"));
        postAdmin("/admin/roleGroup/checkForm/name", "name", groupCode, "id", child).andExpect(content().string("true"));
        // The child sits under group, so its name is still free among top-level groups ("-1").
        postAdmin("/admin/roleGroup/checkForm/name", "name", groupCode, "parentId", "-1").andExpect(content().string("true"));
        // The code belongs to child, so it counts as taken when checked for group.
        postAdmin("/admin/roleGroup/checkForm/code", "code", groupCode, "id", group).andExpect(content().string("false"));
        postAdmin("/admin/roleGroup/checkForm/code", "code", "").andExpect(content().string("false"));

        String typeCode = unique("dupt");
        String type = addAreaType(typeCode, true);
        postAdmin("/admin/customAreaType/checkForm/code", "code", typeCode).andExpect(content().string("false"));
        // As with roles, a type's own id lets it keep its name.
        postAdmin("/admin/customAreaType/checkForm/name", "name", typeCode, "id", type).andExpect(content().string("true"));
        postAdmin("/admin/customAreaType/checkForm/name", "name", "").andExpect(content().string("false"));
        // Deleting the type here leaves no type holding any division.
        ok(admin, "/admin/customAreaType/deletes", "ids", type);
    }

    /** The ids of the nodes checked in the role's resource tree of the seeded system "pms". */
    private Set<Object> checked(String role) throws Exception {
        // Collects checked nodes at any depth of the tree, be they menus, navigation items or
        // control functions.
        return read(postAdmin("/admin/role/loadRoleAllResource", "roleId", role, "nodeSystemCode", "pms"), "$..[?(@.checked == true)].id");
    }

    /** The menus of system "pms" that the portal navigation shows to the signed-in user. */
    private Set<Object> menus(MockHttpSession session, String user) throws Exception {
        // The menus are read from every "childrens" list in the answer, at any depth.
        return read(postAs(session, "/pms/loadNodeSystem", "userId", user, "nodeSystemCode", "pms"), "$..childrens[*].id");
    }

    @Test
    public void roleGrantsReachTheRolesUsersAndReplaceOnlyTheRolesOwnGrants() throws Exception {
        String role = addRole(unique("nav"), addGroup(unique("g"), "-1"));
        String userName = unique("navu");
        String user = addUser(admin, userName, "status", "0");
        ok(admin, "/admin/role/saveRoleUsers/" + role, "userIds", user);
        postAdmin("/admin/role/loadAllNodeSystem").andExpect(jsonPath("$.rows[*].code", hasItem("pms")));

        // Grants two menus, one navigation item and one control function to the role in system
        // "pms".
        ok(admin, "/admin/role/saveRoleResource/" + role, "systemCode", "pms", "menuIds", "m-auth,m-role",
                "navIds", "ln-user-list_mbn-user_m-user", "controlFuncIds", "cf-user-add_m-user");
        assertEquals(set("m-auth", "m-role", "ln-user-list_mbn-user_m-user", "cf-user-add_m-user"), checked(role));
        // A grant made to the user directly is of the other combination type.
        ok(admin, "/admin/users/" + user + "/resources/save", "systemCode", "pms", "menuIds", "m-org,m-user");

        MockHttpSession member = login(userName, "pw");
        // The navigation shows the union of the role's menus and the user's own, and the
        // navigation and control-function grants are not among the menus.
        assertEquals(set("m-auth", "m-role", "m-org", "m-user"), menus(member, user));
        // A function definition is resolved to its page URL for the signed-in member.
        postAs(member, "/pms/loadFuncDefMenu", "funcDefId", "fd-user-query").andExpect(jsonPath("$.url").value("/admin/user/query"));

        // Saving again replaces the role's grants in that system, and leaves the user's own.
        ok(admin, "/admin/role/saveRoleResource/" + role, "systemCode", "pms", "menuIds", "m-auth,m-role-group");
        assertEquals(set("m-auth", "m-role-group"), checked(role));
        // The user's own m-org and m-user survive the role's new grants.
        assertEquals(set("m-auth", "m-role-group", "m-org", "m-user"), menus(member, user));

        // An empty userIds list unbinds every user from the role.
        ok(admin, "/admin/role/saveRoleUsers/" + role, "userIds", "");
        // Saving the user's resources with no menuIds removes the user's own grants, so nothing is
        // left to show.
        postAdmin("/admin/users/" + user + "/resources/save", "systemCode", "pms");
        assertEquals(set(), menus(member, user));
    }

    @Test
    public void roleGroupsAreDeletedOnlyAsEmptyLeavesUnlessCascaded() throws Exception {
        String top = addGroup(unique("g"), "-1");
        String middle = addGroup(unique("g"), top);
        String leaf = addGroup(unique("g"), middle);
        String role = addRole(unique("r"), leaf);

        // Deleting the top group is refused because it has a child group.
        postAdmin("/admin/roleGroup/delete/" + top)
                .andExpect(jsonPath("$.operateMessage").value("删除失败,该节点不是叶子节点"));
        // Deleting the leaf is refused because it still holds a role.
        postAdmin("/admin/roleGroup/delete/" + leaf)
                .andExpect(jsonPath("$.operateMessage").value("删除失败,该节点下存在角色"));
        ok(admin, "/admin/role/delete/" + role);

        // With the role gone, a cascade delete of the top removes the top and both groups under
        // it.
        ok(admin, "/admin/roleGroup/cascadeDeleteChildren/" + top);
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "select count(*) from vortex_pms_role_group where id in (?, ?, ?)", Integer.class, top, middle, leaf));
    }

    @Test
    public void aDivisionBoundToOneTypeIsBlockedForOthersUntilThatTypeLetsGo() throws Exception {
        String owner = addAreaType(unique("own"), true);
        String other = addAreaType(unique("oth"), true);
        // Divisions outside the root's subtree (the root itself, the invalid 旧城市) are not bound.
        ok(admin, "/admin/customArea/saveCheckXzqh", "customAreaTypeId", owner, "checkIds", "xzqh-east,xzqh-root,xzqh-old");
        // Of the three divisions sent, only east is bound.
        assertEquals(set("xzqh-east"), bound(owner));
        // For any other type, east is reported as not checkable, together with the type that holds
        // it.
        postAdmin("/admin/customArea/loadUnAbleCheckIds", "customAreaTypeId", other)
                .andExpect(jsonPath("$[?(@.xzqhId == 'xzqh-east')].customAreaTypeId").value(owner));
        // For the owner itself, east is not blocked.
        postAdmin("/admin/customArea/loadUnAbleCheckIds", "customAreaTypeId", owner)
                .andExpect(jsonPath("$[*].xzqhId", not(hasItem("xzqh-east"))));

        ok(admin, "/admin/customAreaType/deletes", "ids", owner);
        postAdmin("/admin/customArea/loadUnAbleCheckIds", "customAreaTypeId", other)
                .andExpect(jsonPath("$[*].xzqhId", not(hasItem("xzqh-east"))));
        // The binding lives in the division row's customAreaTypeId column, so a division can hold
        // only one type, and deleting the owner clears that column.
        assertNull(jdbcTemplate.queryForObject("select customAreaTypeId from vortex_pms_xzqh where id = 'xzqh-east'", String.class));
        ok(admin, "/admin/customAreaType/deletes", "ids", other);
    }
}
