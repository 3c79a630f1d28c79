/*
 * Drives the staff, department, company and organisation admin endpoints through MockMvc in a
 * signed-in session and checks both the JSON replies and the rows left in the database. Each test
 * builds fresh rows with unique codes, adds them through the same endpoints it tests, and then
 * looks them up by code with JdbcTemplate. Deletes only set beenDeleted, so the tests read that
 * flag to tell a refused delete from a done one. Some tests replace the shared session with a
 * plain user's session, so the calls after that run with that user's rights.
 */
package com.valdanix.pms.web.org;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.valdanix.pms.WebTestSupport;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Jobs 7, 8 and 9: staff, departments and companies, organisations. */
public class OrgJobsTest extends WebTestSupport {

    /**
     * Session that call and callJson send; it starts as the admin's before each test, and a test
     * may swap in another user's session.
     */
    private MockHttpSession session;

    @Before
    public void signIn() throws Exception {
        session = loginAdmin();
    }

    /**
     * Takes params as name/value pairs, so an odd count reads past the array and throws. Every
     * request is a POST, even for list and tree endpoints.
     */
    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /**
     * Sends body as a raw JSON request body; the row-delete endpoints take their ids as a JSON
     * array of strings.
     */
    private ResultActions callJson(String url, String body) throws Exception {
        return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * queryForObject throws if no row or more than one row has the code, so codes must be unique
     * across the table.
     */
    private String idOf(String table, String code) {
        return jdbcTemplate.queryForObject("select id from " + table + " where code = ?", String.class, code);
    }

    /**
     * Reads the soft-delete flag: 0 means the row is still live and 1 means it was marked deleted.
     */
    private int deleted(String table, String id) {
        return jdbcTemplate.queryForObject("select beenDeleted from " + table + " where id = ?", Integer.class, id);
    }

    /** Adds a department through saveDepartment and returns its id. */
    private String department(String code, String parentId) throws Exception {
        call("/admin/department/saveDepartment", "code", code, "name", code, "parentId", parentId)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        return idOf("vortex_pms_department", code);
    }

    /**
     * Companies are stored in the same department table; categoryIds is a comma-separated list
     * such as "dc-gldw,dc-bjgs".
     */
    private String company(String code, String categoryIds) throws Exception {
        call("/admin/department/company/save", "code", code, "name", code, "categoryIds", categoryIds)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        return idOf("vortex_pms_department", code);
    }

    /**
     * The default department goes in deptId, and the extra departments go in repeated deptIds
     * params. When no extra departments are given, only deptId is sent.
     */
    private String staff(String code, String deptId, String... deptIds) throws Exception {
        MockHttpServletRequestBuilder request = post("/admin/staff/save")
                .session(session).param("code", code).param("name", code).param("deptId", deptId);
        if (deptIds.length > 0) {
            request.param("deptIds", deptIds);
        }
        mvc.perform(request).andExpect(jsonPath("$.operateSuccess").value(true));
        return idOf("vortex_pms_staff", code);
    }

    @Test
    public void job7StaffAreAddedEditedAcrossDepartmentsAndBoundToAUser() throws Exception {
        String a = department(unique("j7a"), "-1");
        String b = department(unique("j7b"), "-1");
        String code = unique("j7s");
        String id = staff(code, a, a);
        // A new department holds only this staff member, so the first row must be it.
        call("/admin/staff/pageList", "deptId", a).andExpect(jsonPath("$.rows[0].code").value(code));

        // Repeats the deptIds param to send the list b, a, and moves the default department to b.
        call("/admin/staff/save/" + id, "id", id, "code", code, "name", "改名", "deptId", b, "deptIds", b, "deptIds", a)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        call("/admin/staff/pageList", "deptId", b).andExpect(jsonPath("$.rows[0].name").value("改名"))
                .andExpect(jsonPath("$.rows[0].deptIds.length()").value(2))
                .andExpect(jsonPath("$.rows[0].deptIds", hasItem(a)));

        String userName = unique("j7u");
        call("/admin/staff/" + id + "/configUser", "userName", userName, "password", "pw", "name", "改名")
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // Configuring a user a second time for the same staff member still succeeds and returns
        // the success message.
        call("/admin/staff/" + id + "/configUser", "userName", userName, "password", "pw")
                .andExpect(jsonPath("$.operateMessage").value("配置用户成功！"));
        // The session that login returns is not kept, so the tree calls below still run as admin.
        login(userName, "pw");
        // Once bound to a user, the staff member shows up in the full tree and is gone from the
        // tree of staff without a user.
        call("/admin/staff/loadDeptStaffTree").andExpect(content().string(containsString("\"" + id + "\"")));
        call("/admin/staff/loadDeptNotBindUserStaffTree").andExpect(content().string(not(containsString("\"" + id + "\""))));

        // Opening the edit page of a staff member without a department is logged; its placeholder department is not stored.
        String alone = staff(unique("j7n"), "");
        mvc.perform(get("/admin/staff/update/" + alone).session(session)).andExpect(status().isOk());
        assertNull(jdbcTemplate.queryForObject("select departmentId from vortex_pms_staff where id = ?", String.class, alone));
        assertEquals(1, (int) jdbcTemplate.queryForObject("select count(*) from vortex_user_operate_log where requestUri = ?",
                Integer.class, "/admin/staff/update/" + alone));
    }

    @Test
    public void job8DepartmentsAndCompaniesAreSavedListedEditedAndTreed() throws Exception {
        String top = department(unique("j8t"), "-1");
        String childCode = unique("j8c");
        String child = department(childCode, top);
        // top is new, so it has exactly one child.
        call("/admin/department/pageList", "parentId", top)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(child));
        call("/admin/department/update", "id", child, "code", childCode, "name", "新名", "parentId", top)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // The tree JSON must carry the name changed by update.
        call("/admin/department/loadTree").andExpect(content().string(containsString("\"name\":\"新名\"")));

        String companyCode = unique("j8co");
        String co = company(companyCode, "dc-gldw");
        call("/admin/department/companyList", "categoryId", "dc-gldw", "name", companyCode)
                .andExpect(jsonPath("$.rows[0].id").value(co));
        // Saving again with the same id swaps the company's only category from dc-gldw to dc-bjgs.
        call("/admin/department/company/save", "id", co, "code", companyCode, "name", companyCode, "categoryIds", "dc-bjgs")
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // The company has left the old category, so the filter by name and dc-gldw finds nothing.
        call("/admin/department/companyList", "categoryId", "dc-gldw", "name", companyCode).andExpect(jsonPath("$.total").value(0));
        // Company tree nodes are keyed by company id and category joined with an underscore.
        call("/admin/department/loadCompanyTree").andExpect(content().string(containsString("\"" + co + "_dc-bjgs\"")));
        call("/admin/department/loadCompany").andExpect(content().string(containsString(co)));
    }

    @Test
    public void job9OrganisationsCarryOneCategory() throws Exception {
        String code = unique("j9o");
        call("/admin/department/saveOrganization", "code", code, "name", code, "parentId", "-1", "departmentCategory", "dc-gldw")
                .andExpect(jsonPath("$.operateSuccess").value(true));
        String org = idOf("vortex_pms_department", code);
        String childCode = unique("j9c");
        // The child's reply is not checked; the list below shows it was stored with its category.
        call("/admin/department/saveOrganization", "code", childCode, "name", childCode, "parentId", org, "departmentCategory", "dc-bjgs");
        String child = idOf("vortex_pms_department", childCode);
        call("/admin/department/organizationPageList", "parentId", org)
                .andExpect(jsonPath("$.rows[0].categoryNames").value("编办内设处室"));
        // A unit that lies in a division is written with its division.
        String inDivision = unique("j9d");
        call("/admin/department/saveDepartment", "code", inDivision, "name", inDivision, "parentId", org, "divisionId", "xzqh-east");
        for (String url : new String[] {"/admin/department/loadOrganization", "/admin/department/loadAllOrganization"}) {
            // The JSONPath filter picks the entry by code, and both organisation loaders must nest
            // the division under it.
            call(url).andExpect(jsonPath("$[?(@.code == '" + inDivision + "')].division.name").value("东城市"));
        }
        // The edit page puts the organisation's single category in the model under
        // departmentCategoryId.
        assertEquals("dc-gldw", mvc.perform(get("/admin/department/updateOrganization/" + org).session(session))
                .andReturn().getModelAndView().getModel().get("departmentCategoryId"));

        // A plain row delete is refused because the organisation has a child.
        callJson("/admin/department/deleteRowOrganization", "[\"" + org + "\"]")
                .andExpect(jsonPath("$.operateSuccess").value(false));
        assertEquals(0, deleted("vortex_pms_department", org));
        // The cascade marks the organisation and its child, while the message counts only the one
        // id sent.
        callJson("/admin/department/cascadeDeleteChildrenRowOrganization", "[\"" + org + "\"]")
                .andExpect(jsonPath("$.operateMessage").value("成功级联删除1条记录！"));
        assertEquals(1, deleted("vortex_pms_department", org));
        assertEquals(1, deleted("vortex_pms_department", child));
    }

    /**
     * Joins the system code and the child counter into one string so that a single assertEquals
     * checks both.
     */
    private String systemCodeAndCounter(String id) {
        return jdbcTemplate.queryForObject("select systemCode || '/' || childSerialNumer from vortex_pms_department where id = ?", String.class, id);
    }

    @Test
    public void topLevelUnitsKeepTheirSystemCodeAndNeverShareOne() throws Exception {
        String tag = unique("top");
        String top = department(tag, "-1");
        department(tag + "c", top);
        String before = systemCodeAndCounter(top);
        // Re-saving a top-level unit under "-1" must leave both its code and its counter as they
        // were.
        call("/admin/department/update", "id", top, "code", tag, "name", tag, "parentId", "-1")
                .andExpect(jsonPath("$.operateSuccess").value(true));
        assertEquals(before, systemCodeAndCounter(top));

        for (String s : new String[] {"a", "b"}) {
            company(tag + s, "dc-gldw");
            call("/admin/department/saveOrganization", "code", tag + s + "o", "name", tag + s + "o", "parentId", "-1", "departmentCategory", "dc-gldw");
        }
        // The tag prefix matches the department, both companies and both organisations at top
        // level, which makes five rows. The child tag+"c" is excluded by the parentId filter. Five
        // distinct codes means that no two of them share one.
        assertEquals(5, (int) jdbcTemplate.queryForObject("select count(distinct systemCode) from vortex_pms_department"
                + " where code like ? and parentId = '-1'", Integer.class, tag + "%"));
    }

    @Test
    public void checksRefuseADuplicateAndAnEmptyValue() throws Exception {
        String dept = department(unique("chk"), "-1");
        String code = unique("chs");
        String id = staff(code, dept, dept);
        // A code already in use is refused, unless the id passed is the row that owns it.
        call("/admin/staff/checkStaff/code", "code", code).andExpect(content().string("false"));
        call("/admin/staff/checkStaff/code", "code", code, "id", id).andExpect(content().string("true"));
        // An empty value fails the check.
        call("/admin/staff/checkStaff/name", "name", "").andExpect(content().string("false"));
        call("/admin/staff/checkStaff/code", "code", unique("new")).andExpect(content().string("true"));

        String childCode = unique("chc");
        department(childCode, dept);
        // Department codes only need to be unique under the same parent, so the same code is free
        // at top level.
        call("/admin/department/checkDepartment/code", "code", childCode, "parentId", dept).andExpect(content().string("false"));
        call("/admin/department/checkDepartment/code", "code", childCode, "parentId", "-1").andExpect(content().string("true"));
        call("/admin/department/checkDepartment/name", "name", "").andExpect(content().string("false"));
        String companyCode = unique("chco");
        company(companyCode, "dc-gldw");
        call("/admin/department/checkCompany/code", "code", companyCode).andExpect(content().string("false"));
        // childCode belongs to a department, not to a company, so the company code check passes
        // it.
        call("/admin/department/checkCompany/code", "code", childCode).andExpect(content().string("true"));
        // The organisation name check does see the department named childCode.
        call("/admin/department/checkOrganization/name", "name", childCode).andExpect(content().string("false"));
        call("/admin/department/checkOrganization/code", "code", "").andExpect(content().string("false"));
    }

    @Test
    public void deletingKeepsTheRowsMarkedAndRefusesDepartmentsInUse() throws Exception {
        String top = department(unique("del"), "-1");
        String leaf = department(unique("dell"), top);
        String id = staff(unique("dels"), leaf, leaf);
        // The link row between staff and department; it is read here so its flag can be checked
        // after the staff member is deleted.
        String link = jdbcTemplate.queryForObject("select id from vortex_pms_staff_department where staffId = ?", String.class, id);

        // A department with children is refused first, and a leaf that still holds staff is
        // refused next.
        call("/admin/department/delete/" + top).andExpect(jsonPath("$.operateMessage").value("删除失败,该节点不是叶子节点"));
        call("/admin/department/delete/" + leaf).andExpect(jsonPath("$.operateMessage").value("删除失败,该节点下存在人员"));
        // The row delete applies the same rule and leaves the leaf unmarked.
        callJson("/admin/department/deleteRow", "[\"" + leaf + "\"]").andExpect(jsonPath("$.operateSuccess").value(false));
        assertEquals(0, deleted("vortex_pms_department", leaf));

        // Deleting the staff member also marks its department link, which empties the leaf for the
        // next delete.
        call("/admin/staff/delete/" + id).andExpect(jsonPath("$.operateSuccess").value(true));
        assertEquals(1, deleted("vortex_pms_staff", id));
        assertEquals(1, deleted("vortex_pms_staff_department", link));
        call("/admin/staff/pageList", "deptId", leaf).andExpect(jsonPath("$.total").value(0));

        call("/admin/department/delete/" + leaf).andExpect(jsonPath("$.operateSuccess").value(true));
        assertEquals(1, deleted("vortex_pms_department", leaf));
        call("/admin/department/pageList", "parentId", top).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void cascadeDeleteTakesTheWholeSubtree() throws Exception {
        String top = department(unique("cas"), "-1");
        String mid = department(unique("casm"), top);
        String low = department(unique("casl"), mid);
        // A cascade from the top marks every level down to the grandchild.
        call("/admin/department/cascadeDeleteChildren/" + top).andExpect(jsonPath("$.operateSuccess").value(true));
        for (String id : new String[] {top, mid, low}) {
            assertEquals(1, deleted("vortex_pms_department", id));
        }

        String other = department(unique("casr"), "-1");
        String otherChild = department(unique("casrc"), other);
        String single = department(unique("cass"), "-1");
        // Two ids are sent and the message counts those two, yet the child of other is marked too.
        callJson("/admin/department/cascadeDeleteChildrenRow", "[\"" + other + "\",\"" + single + "\"]")
                .andExpect(jsonPath("$.operateMessage").value("成功级联删除2条记录！"));
        assertEquals(1, deleted("vortex_pms_department", otherChild));
        assertEquals(1, deleted("vortex_pms_department", single));
    }

    @Test
    public void companySqlFiltersByNameCategoryParentAndTypeAndPages() throws Exception {
        String tag = unique("sql");
        // Setup: a is in dc-gldw, b is in both categories, c is only in dc-bjgs, d is a plain
        // department and not a company, and e is deleted at once.
        String a = company(tag + "a", "dc-gldw");
        String b = company(tag + "b", "dc-gldw,dc-bjgs");
        company(tag + "c", "dc-bjgs");
        department(tag + "d", "-1");
        String gone = company(tag + "e", "dc-gldw");
        call("/admin/department/delete/" + gone).andExpect(jsonPath("$.operateSuccess").value(true));

        // Name tag plus dc-gldw leaves a and b, since c has the wrong category and e is deleted.
        // Sorting by name descending puts b first.
        call("/admin/department/companyList", "name", tag, "categoryId", "dc-gldw", "sort", "name", "order", "desc")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].id").value(b)).andExpect(jsonPath("$.rows[1].id").value(a));
        // The name filter alone finds a, b and c. The department d and the deleted e are left out.
        call("/admin/department/companyList", "name", tag).andExpect(jsonPath("$.total").value(3));
        // With two rows a page ordered by code, a and b fill page 1, so page 2 holds only c.
        call("/admin/department/companyList", "name", tag, "sort", "code", "order", "asc", "rows", "2", "page", "2")
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.rows.length()").value(1))
                .andExpect(jsonPath("$.rows[0].code").value(tag + "c"));
        // A page far past the end still returns c, the row of the last page.
        call("/admin/department/companyList", "name", tag, "sort", "code", "order", "asc", "rows", "2", "page", "9")
                .andExpect(jsonPath("$.rows[0].code").value(tag + "c"));

        String sub = company(tag + "f", "dc-gldw");
        // Re-saving f with parentId a makes it a's only sub-company.
        call("/admin/department/company/save", "id", sub, "code", tag + "f", "name", tag + "f", "parentId", a);
        call("/admin/department/companyList", "parentId", a).andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(sub));
    }

    @Test
    public void aUsersSessionTreeHoldsOnlyTheDepartmentsAboveItsStaff() throws Exception {
        String top = department(unique("ses"), "-1");
        String leaf = department(unique("sesl"), top);
        String elsewhere = department(unique("seso"), "-1");
        // The staff member sits only in leaf, whose parent is top. elsewhere is a separate
        // top-level department.
        String id = staff(unique("sess"), leaf, leaf);
        String userName = unique("sesu");
        call("/admin/staff/" + id + "/configUser", "userName", userName, "password", "pw");
        session = login(userName, "pw");
        // The session tree holds the user's staff member and its ancestor departments, and leaves
        // out unrelated ones.
        call("/admin/staff/loadDeptStaffSessionTree")
                .andExpect(content().string(containsString("\"" + id + "\"")))
                .andExpect(content().string(containsString("\"" + top + "\"")))
                .andExpect(content().string(not(containsString("\"" + elsewhere + "\""))));
    }

    @Test
    public void aDepartmentUsersCompanyTreeHoldsOnlyTheCompaniesGrantedToIt() throws Exception {
        String granted = company(unique("grt"), "dc-gldw");
        String other = company(unique("oth"), "dc-gldw");
        String id = staff(unique("grs"), department(unique("grd"), "-1"));
        String userName = unique("gru");
        call("/admin/staff/" + id + "/configUser", "userName", userName, "password", "pw");
        String userId = jdbcTemplate.queryForObject("select id from vortex_pms_user where userName = ?", String.class, userName);
        // The resource type is created only when it is missing, so a database that already has it
        // is left as it is.
        if (jdbcTemplate.queryForObject("select count(*) from vortex_pms_data_res_type where f_code = 'PMS_BASE_COMPANY'", Integer.class) == 0) {
            call("/pms/pmsDataResourceType/save.smvc", "code", "PMS_BASE_COMPANY", "name", "公司资源", "parent.id", "-1");
        }
        // Grants the new user only the company granted.
        call("/pms/dataResource/saveUserDataRes", "userId", userId, "typeCode", "PMS_BASE_COMPANY", "resIds", granted)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        // Before the switch, the admin's tree still lists the other company.
        call("/admin/department/loadCompanyTree").andExpect(content().string(containsString(other)));

        session = login(userName, "pw");
        // The user's tree holds only the granted company, keyed as id_category.
        call("/admin/department/loadCompanyTree")
                .andExpect(content().string(containsString("\"" + granted + "_dc-gldw\"")))
                .andExpect(content().string(not(containsString(other))));
    }

    private String systemCode(String id) {
        return jdbcTemplate.queryForObject("select systemCode from vortex_pms_department where id = ?", String.class, id);
    }

    @Test
    public void aMovedDepartmentTakesItsWholeSubtreeToItsNewCode() throws Exception {
        String tag = unique("mv");
        String other = department(tag + "o", "-1");
        // moved starts under tag+"t" and has a child and a grandchild below it.
        String moved = department(tag + "m", department(tag + "t", "-1"));
        String child = department(tag + "c", moved);
        String grandchild = department(tag + "g", child);
        // Moves the department first under other and then to top level, checking the subtree after
        // each move.
        for (String parentId : new String[] {other, "-1"}) {
            call("/admin/department/saveDepartment", "id", moved, "code", tag + "m", "name", tag + "m", "parentId", parentId)
                    .andExpect(jsonPath("$.operateSuccess").value(true));
            // The child's code must be moved's new code plus the child's own last three
            // characters. For example, if moved becomes X and the child's code ended in 001, the
            // child's code becomes X001. The grandchild, as the child's first child, then gets
            // X001001.
            assertEquals(systemCode(moved) + systemCode(child).substring(systemCode(child).length() - 3), systemCode(child));
            assertEquals(systemCode(child) + "001", systemCode(grandchild));
        }
        // After the moves, a new child of moved must not be given the code its existing child
        // holds.
        assertNotEquals(systemCode(child), systemCode(department(tag + "n", moved)));
    }

    @Test
    public void staffKeepTheirDefaultDepartmentAndAreFoundByPartOfTheirName() throws Exception {
        String a = department(unique("dfa"), "-1");
        String b = department(unique("dfb"), "-1");
        String code = unique("dfs");
        // Only the default department is sent, yet the list still reports it among deptIds.
        String id = staff(code, a);
        call("/admin/staff/pageList", "name", code).andExpect(jsonPath("$.rows[0].deptIds", hasItem(a)));
        // The default moves to b while deptIds holds only a, so the list shows both: two entries,
        // with b included.
        call("/admin/staff/save/" + id, "id", id, "code", code, "name", code + " \"甲\"", "deptId", b, "deptIds", a)
                .andExpect(jsonPath("$.operateSuccess").value(true));
        call("/admin/staff/pageList", "name", code).andExpect(jsonPath("$.rows[0].deptIds", hasItem(b)))
                .andExpect(jsonPath("$.rows[0].deptIds.length()").value(2));
        // A default department of "-1" is stored as a null departmentId.
        call("/admin/staff/save/" + id, "id", id, "code", code, "name", code + " \"甲\"", "deptId", "-1")
                .andExpect(jsonPath("$.operateSuccess").value(true));
        assertNull(jdbcTemplate.queryForObject("select departmentId from vortex_pms_staff where id = ?", String.class, id));

        // The reply's value field is itself a JSON string, so it is parsed a second time. The
        // query drops the first two characters of the code, so the match is on part of the name.
        String value = JSON.readTree(call("/admin/staff/ajaxAutocomplete", "q", code.substring(2), "limit", "10")
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8)).path("value").textValue();
        // The label keeps the double quotes that were saved in the name.
        assertEquals(code + " \"甲\"", JSON.readTree(value).path(0).path("label").textValue());
    }
}
