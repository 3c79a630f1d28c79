/*
 * Tests the operation log. A new user signs in, works on data resource types and signs out, and
 * its log rows are then read back through the log's own pageList, filtered by user id. A failed
 * sign-in and the menu taken from the session's menu tree are checked with SQL. Finally, log rows
 * are added, edited and deleted by hand through the log handlers. Each read signs in a fresh admin
 * session, so the admin's own sign-ins never land in the user's log.
 */
package com.valdanix.pms.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.model.UserOperateLog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Job 18: the operation log that FormInterceptor writes, and its list and edit handlers. */
public class UserOperateLogControllerTest extends WebTestSupport {

    private static final String URL = "/pms/userOperateLog/";
    private static final String TYPES = "/pms/pmsDataResourceType/";

    /** The log rows of one user, as request URI to operation name. */
    private Map<String, String> logOf(String userId) throws Exception {
        // Maps each request URI to an operation name, so if one URI was called twice only the last
        // row's name is kept. rows=100 asks for a page big enough to hold one test's rows.
        Map<String, String> operations = new HashMap<String, String>();
        for (JsonNode row : call(loginAdmin(), URL + "pageList.smvc", "rows", "100", "filter_EQS_userOperateLog.operateUserId", userId).path("rows")) {
            operations.put(row.path("requestUri").asText(), row.path("operateName").asText());
        }
        return operations;
    }

    private String logId(String userName) throws Exception {
        // Returns the id of the first log row whose user name is userName, which is enough because
        // the names are unique.
        return call(loginAdmin(), URL + "pageList.smvc", "filter_EQS_userOperateLog.operateUserName", userName).path("rows").get(0).path("id").asText();
    }

    @Test
    public void signInSaveUpdateViewDeleteAndSignOutAreLoggedForTheUser() throws Exception {
        String userName = unique("job18");
        addUser(loginAdmin(), userName);
        MockHttpSession user = login(userName, "pw");
        String userId = (String) user.getAttribute("v_userId");

        String code = unique("T18");
        ok(user, TYPES + "save.smvc", "code", code, "name", code, "isOpen", "true", "parent.id", "-1");
        String id = call(user, TYPES + "pageList.smvc", "filter_EQS_pmsDataResourceType.code", code).path("rows").get(0).path("id").asText();
        ok(user, TYPES + "update.smvc", "id", id, "name", code + "x", "parentId", "-1");
        // Opening the update form and the view page are each logged, both under the same operation
        // name.
        mvc.perform(get(TYPES + "update/" + id + ".smvc").session(user));
        mvc.perform(get(TYPES + "view/" + id + ".smvc").session(user));
        ok(user, TYPES + "deletes.smvc", "ids", id);
        mvc.perform(get("/pms/logout").session(user));

        Map<String, String> log = logOf(userId);
        assertEquals("登陆", log.get("/pms/login"));
        assertEquals("新增", log.get(TYPES + "save.smvc"));
        assertEquals("修改", log.get(TYPES + "update.smvc"));
        assertEquals("查看", log.get(TYPES + "update/" + id + ".smvc"));
        assertEquals("查看", log.get(TYPES + "view/" + id + ".smvc"));
        assertEquals("删除", log.get(TYPES + "deletes.smvc"));
        assertEquals("登出", log.get("/pms/logout"));
        // The user's own pageList call is not logged. The seven rows are sign-in, save, update,
        // update form, view, delete and sign-out.
        assertFalse(log.containsKey(TYPES + "pageList.smvc"));
        assertEquals(7, log.size());
    }

    @Test
    public void aFailedSignInIsNotLoggedAndTheMenuNameComesFromTheSignedInTree() throws Exception {
        String stranger = unique("nobody");
        // Signing in with an unknown name in a new session fails, and no log row holds that name
        // in its request parameters.
        call(new MockHttpSession(), "/pms/login", "v_userName", stranger, "v_password", "x");
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from vortex_user_operate_log where requestParamMap like ?",
                Integer.class, "%" + stranger + "%").intValue());

        MockHttpSession admin = loginAdmin();
        // Loads the pms menu tree into the admin session. The logged menu id then joins
        // currentMenuId and currentSystemCode with an underscore, and the menu name is the m-user
        // menu's seeded name.
        call(admin, "/pms/loadNodeSystem", "userId", "superadmin", "nodeSystemCode", "pms");
        String code = unique("T18M");
        ok(admin, TYPES + "save.smvc", "code", code, "name", code, "parent.id", "-1",
                "pmsSession", "true", "currentSystemCode", "pms", "currentMenuId", "m-user");
        Map<String, Object> row = jdbcTemplate.queryForMap("select operateMenuId, operateMenuName from vortex_user_operate_log"
                + " where requestParamMap like ?", "%" + code + "%");
        assertEquals("m-user_pms", row.get("operateMenuId"));
        assertEquals("用户管理", row.get("operateMenuName"));
    }

    @Test
    public void logsAreAddedListedViewedEditedAndDeleted() throws Exception {
        MockHttpSession admin = loginAdmin();
        mvc.perform(get(URL + "query.smvc").session(admin)).andExpect(view().name("admin/userOperateLog/userOperateLogList"));
        mvc.perform(get(URL + "add.smvc").session(admin)).andExpect(view().name("admin/userOperateLog/userOperateLogAddForm"));
        String first = unique("log");
        String second = unique("log");
        // The first row is saved with an explicit day, the second with no date.
        ok(admin, URL + "save.smvc", "operateUserName", first, "operateName", "备注", "operateDateTime", "2026-01-02");
        ok(admin, URL + "save.smvc", "operateUserName", second, "operateName", "备注");
        String firstId = logId(first);

        UserOperateLog viewed = (UserOperateLog) mvc.perform(get(URL + "view/" + firstId + ".smvc").session(admin))
                .andReturn().getModelAndView().getModel().get("userOperateLog");
        // A row saved by hand gets a code that starts with SYS_LOG_.
        assertTrue(viewed.getCode().startsWith("SYS_LOG_"));
        mvc.perform(get(URL + "update/" + firstId + ".smvc").session(admin)).andExpect(view().name("admin/userOperateLog/userOperateLogUpdateForm"));
        // The update sends only operateName, yet the saved day is kept and reads back with a zero
        // time of day.
        ok(admin, URL + "update.smvc", "id", firstId, "operateName", "已改");
        JsonNode edited = call(admin, URL + "pageList.smvc", "filter_EQS_userOperateLog.id", firstId).path("rows").get(0);
        assertEquals("已改", edited.path("operateName").asText());
        assertEquals("2026-01-02 00:00:00", edited.path("operateDateTime").asText());
        // The LTED filter (on or before the day) together with a LIKES filter on the first name
        // finds just the first row.
        assertEquals(1, call(admin, URL + "pageList.smvc", "filter_LTED_userOperateLog.operateDateTime", "2026-01-02",
                "filter_LIKES_userOperateLog.operateUserName", first).path("total").asInt());

        ok(admin, URL + "delete/" + firstId + ".smvc");
        // A batch with one real id and one unknown id still reports success.
        ok(admin, URL + "deletes.smvc", "ids", logId(second) + ",no-such-log");
        // The INS filter takes a comma-separated list, and neither row remains.
        assertEquals(0, call(admin, URL + "pageList.smvc", "filter_INS_userOperateLog.operateUserName",
                first + "," + second).path("total").asInt());
    }
}
