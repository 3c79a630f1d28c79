/*
 * Drives the main-page menu handlers through MockMvc as the seeded admin. Rows are saved under
 * seeded menu ids, read back through the load handler, edited and deleted. Display names come from
 * unique, so rows left behind by other tests cannot collide with these. For the same reason the
 * assertions check membership or relative order rather than whole lists.
 */
package com.valdanix.pms.web.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.ifs.model.Menu;
import com.valdanix.pms.WebTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Job 15: the signed-in user's main-page menus, picked from the seeded navigation. */
public class CustomMainPageResourceControllerTest extends WebTestSupport {

    private static final String URL = "/admin/customMainPageResource/";

    /**
     * Saves a row for the fixed user superadmin under the pms system. It then finds the row's id
     * by display name, which works only because that name is unique. The parameter is spelled
     * dispayName, matching the handler's own spelling.
     */
    private String save(MockHttpSession session, String menuId, String name, String order) throws Exception {
        ok(session, URL + "save", "userId", "superadmin", "menuId", menuId, "systemCode", "pms",
                "dispayName", name, "orderIndex", order);
        return jdbcTemplate.queryForObject("select id from vortex_pms_custom_main_page_res where f_dispay_name = ?",
                String.class, name);
    }

    /** The display names that loadUserCustomMainPageResource returns, in its order. */
    private List<String> loaded(MockHttpSession session, String... params) throws Exception {
        List<String> names = new ArrayList<String>();
        // Reads the answer as a JSON array of entries and keeps the handler's order, which the
        // ordering assertions depend on.
        for (JsonNode entry : call(session, URL + "loadUserCustomMainPageResource", params)) {
            names.add(entry.path("dispayName").asText());
        }
        return names;
    }

    @Test
    public void pickMenusFromTheTreeThenSaveEditDeleteAndLoad() throws Exception {
        MockHttpSession admin = loginAdmin();
        mvc.perform(get(URL + "add").session(admin)).andExpect(view().name("admin/customMainPageResource/customMainPageResourceAddForm"));
        // The seeded tree nests system nodes under a root item. The test expects
        // items[0].children[0] to be the pms system, and that system's first group's first child
        // to be the m-user menu.
        JsonNode system = call(admin, URL + "loadTree").path("items").get(0).path("children").get(0);
        assertEquals("pms", system.path("code").asText());
        JsonNode userMenu = system.path("children").get(0).path("children").get(0);
        assertEquals("m-user", userMenu.path("id").asText());
        assertEquals("pms", userMenu.path("nodeSystemCode").asText());

        String users = unique("users");
        String roles = unique("roles");
        // users gets order 2000 and roles gets 1000, yet users is saved first. Since the load
        // lists roles before users, the list is sorted by ascending orderIndex rather than by save
        // order.
        String usersId = save(admin, "m-user", users, "2000");
        String rolesId = save(admin, "m-role", roles, "1000");
        List<String> names = loaded(admin);
        assertTrue(names.indexOf(roles) >= 0 && names.indexOf(roles) < names.indexOf(users));

        // The update form puts the Menu behind the row into the model under "menu", so the menu's
        // seeded name can be checked directly.
        Menu menu = (Menu) mvc.perform(get(URL + "update/" + usersId).session(admin)).andReturn().getModelAndView().getModel().get("menu");
        assertEquals("用户管理", menu.getName());
        // Renaming users and moving it to 500 puts it ahead of roles at 1000, which shows that the
        // edited order is used.
        ok(admin, URL + "update", "id", usersId, "dispayName", users + "2", "orderIndex", "500");
        names = loaded(admin);
        assertTrue(names.indexOf(users + "2") >= 0 && names.indexOf(users + "2") < names.indexOf(roles));

        ok(admin, URL + "delete", "id", rolesId);
        assertTrue(!loaded(admin).contains(roles));
    }

    @Test
    public void loadingDropsRowsWhoseMenuIsGoneAndCanKeepToOneSystem() throws Exception {
        MockHttpSession admin = loginAdmin();
        String dept = unique("dept");
        String gone = unique("gone");
        save(admin, "m-dept", dept, "1");
        // A row can name a menu id that the seeded navigation does not have, and the save still
        // succeeds.
        String goneId = save(admin, "no-such-menu", gone, "2");

        // A system code that no row carries gives an empty list.
        assertTrue(loaded(admin, "systemCode", "other").isEmpty());
        List<String> names = loaded(admin, "systemCode", "pms");
        assertTrue(names.contains(dept) && !names.contains(gone));
        // The load actually deletes rows whose menu is gone rather than only skipping them: no
        // undeleted row with goneId remains.
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "select count(*) from vortex_pms_custom_main_page_res where id = ? and beenDeleted = 0", Integer.class, goneId));
    }

    @Test
    public void theAddAndUpdateFormsReturnToTheMainPageMenuList() throws Exception {
        MockHttpSession admin = loginAdmin();
        String id = save(admin, "m-dept", unique("back"), "1");
        for (String form : new String[] {"add", "update/" + id}) {
            // Each form's OperateInfo holds a callback URL. The test follows it with a leading
            // slash added and expects the add form view, for both the add form and the update
            // form.
            OperateInfo info = (OperateInfo) mvc.perform(get(URL + form).session(admin)).andReturn().getModelAndView().getModel().get("operateInfo");
            mvc.perform(get("/" + info.getOperateCallbackInfo().getUrl()).session(admin))
                    .andExpect(view().name("admin/customMainPageResource/customMainPageResourceAddForm"));
        }
    }
}
