/*
 * Exercises the resource and resource-directory handlers under one URL prefix as the admin. It
 * reads every answer as a Jackson tree through call or json, and finds nodes with the recursive
 * find. Directories and resources are created through the save handlers, and their ids are then
 * recovered from the grid, since the save answers are not read for ids. The tests cover editing,
 * the grid and tree shapes, per-user resource grants, batch updates and deletes with their failure
 * reports, and soft against hard deletion as seen in the tables. The last test goes past the web
 * layer to the generic service and DAO managers taken from the application context.
 */
package com.valdanix.pms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms2.base.dao.IGenericDaoManager;
import com.valdanix.pms2.base.model.Filter;
import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Page;
import com.valdanix.pms2.base.model.Pageable;
import com.valdanix.pms2.base.model.Sort;
import com.valdanix.pms2.base.service.IBaseService;
import com.valdanix.pms2.base.service.IGenericServiceManager;
import com.valdanix.pms2.pms.model.Resource;
import com.valdanix.pms2.pms.model.ResourceDirectory;

import java.nio.charset.StandardCharsets;

import org.hibernate.ObjectNotFoundException;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/** Jobs 19 and 20: resources and resource directories of /admin/pms/resource. */
public class ResourceJobsTest extends WebTestSupport {

    /**
     * Ends with a slash, so each path is appended without a leading one.
     */
    private static final String URL = "/admin/pms/resource/";

    private MockHttpSession admin;

    @Before
    public void signIn() throws Exception {
        admin = loginAdmin();
    }

    @Test
    public void directoriesAreAddedEditedAndShownAsTreeAndGrid() throws Exception {
        // An empty parent.id makes a top-level directory. Both children are saved with orderIndex
        // 1.
        String root = addDirectory(unique("root"), "");
        String first = addDirectory("first", root);
        String second = addDirectory("second", root);

        // Setting orderIndex 5 puts second after first, which still has 1, so the grid must list
        // first then second.
        JsonNode answer = call(admin, URL + "directory/update", "id", second, "name", "second edited", "orderIndex", "5", "parent.id", root);
        ok(answer);
        assertEquals("更新成功", answer.path("operateMessage").asText());

        JsonNode rows = call(admin, URL + "directory/grid", "parent.id", root).path("rows");
        assertEquals(2, rows.size());
        assertEquals(first, rows.get(0).path("id").asText());
        assertEquals(second, rows.get(1).path("id").asText());
        assertEquals("second edited", rows.get(1).path("name").asText());

        // In the tree the root node holds exactly its two children, and shows the edited name.
        JsonNode node = find(call(admin, URL + "directory/tree").path("items"), root);
        assertEquals(2, node.path("children").size());
        assertEquals("second edited", find(node.path("children"), second).path("name").asText());
    }

    @Test
    public void resourcesAreAddedEditedListedAndAUsersPermissionIsReadBack() throws Exception {
        String directory = addDirectory(unique("dir"), "");
        // a gets orderIndex 0 and b gets 1, following addResource's rule.
        String a = addResource("a", directory);
        String b = addResource("b", directory);

        // The new orderIndex of 2 keeps b last, so it stays at index 1 in the grid.
        JsonNode answer = call(admin, URL + "update", "id", b, "name", "b edited", "code", "b2", "orderIndex", "2", "directory.id", directory);
        ok(answer);
        assertEquals("更新成功", answer.path("operateMessage").asText());

        JsonNode rows = call(admin, URL + "grid", "directory.id", directory).path("rows");
        assertEquals(2, rows.size());
        assertEquals("b edited", rows.get(1).path("name").asText());
        assertEquals("b2", rows.get(1).path("code").asText());
        // Without an id the treegrid lists directories at its top. With a directory id it lists
        // that level, whose entries carry type Resource.
        assertEquals(directory, find(call(admin, URL + "treegrid"), directory).path("id").asText());
        JsonNode level = call(admin, URL + "treegrid", "id", directory);
        assertEquals("Resource", find(level, a).path("type").asText());
        assertEquals("b edited", find(level, b).path("name").asText());

        String user = addUser(admin, unique("h9b"), "status", "0");
        // The body is a JSON array of resource ids to grant. Only a is granted, so in the user's
        // treegrid a is selected and b is not.
        ok(json(admin, URL + "permssion/" + user + "/save", "[\"" + a + "\"]"));
        JsonNode tree = call(admin, URL + "permssion/" + user + "/treegrid");
        assertTrue(find(tree, a).path("selected").asBoolean());
        assertFalse(find(tree, b).path("selected").asBoolean());
    }

    @Test
    public void theGridShowsAUserWithoutSuperadminOnlyThePermittedResources() throws Exception {
        String directory = addDirectory(unique("dir"), "");
        String a = addResource("a", directory);
        String b = addResource("b", directory);
        String allowed = unique("h9b");
        String none = unique("h9b");
        String allowedId = addUser(admin, allowed, "status", "0");
        addUser(admin, none, "status", "0");
        // Only b is granted to the first user; the second user gets no grant.
        ok(json(admin, URL + "permssion/" + allowedId + "/save", "[\"" + b + "\"]"));

        // Without a directory filter, the signed-in user's grid holds just the one granted
        // resource.
        JsonNode rows = call(login(allowed, "pw"), URL + "grid").path("rows");
        assertEquals(1, rows.size());
        assertEquals(b, rows.get(0).path("id").asText());
        // A user with no grants sees a total of 0, while the admin's grid still holds a.
        assertEquals(0, call(login(none, "pw"), URL + "grid").path("total").asInt());
        assertNotNull(find(call(admin, URL + "grid").path("rows"), a));
    }

    @Test
    public void batchUpdateEditsAndAddsResourcesAndBatchDeleteIsSoft() throws Exception {
        String directory = addDirectory(unique("dir"), "");
        String other = addDirectory(unique("other"), "");
        String a = addResource("a", directory);
        String b = addResource("b", directory);

        // The first item edits a, moving it to other with orderIndex 7. The second item, whose id
        // matches no stored resource, must come out as a new resource c in directory with
        // orderIndex 3.
        ok(json(admin, URL + "batchUpdate", "[{\"id\":\"" + a + "\",\"name\":\"a moved\",\"orderIndex\":\"7\",\"directoryId\":\"" + other + "\"},"
                + "{\"id\":\"new-resource-1\",\"name\":\"c\",\"code\":\"c\",\"orderIndex\":\"3\",\"directoryId\":\"" + directory + "\"}]"));
        JsonNode moved = call(admin, URL + "grid", "directory.id", other).path("rows");
        assertEquals(1, moved.size());
        assertEquals("a moved", moved.get(0).path("name").asText());
        assertEquals(7, moved.get(0).path("orderIndex").asInt());
        // directory now holds b at 1 and c at 3, so c is the second row.
        JsonNode rows = call(admin, URL + "grid", "directory.id", directory).path("rows");
        assertEquals(2, rows.size());
        assertEquals("c", rows.get(1).path("name").asText());

        // Batch delete hides a and b from the grids, but the table still holds both rows, marked
        // with beenDeleted 1.
        ok(json(admin, URL + "batchDelete", "[\"" + a + "\",\"" + b + "\"]"));
        assertEquals(0, call(admin, URL + "grid", "directory.id", other).path("total").asInt());
        assertEquals(1, call(admin, URL + "grid", "directory.id", directory).path("total").asInt());
        assertEquals(Integer.valueOf(2), jdbcTemplate.queryForObject(
                "select count(*) from vortex_pms2_resource where id in (?, ?) and beenDeleted = 1", Integer.class, a, b));
    }

    @Test
    public void batchUpdateOfDirectoriesMovesThemButRefusesALoop() throws Exception {
        String root = addDirectory(unique("root"), "");
        String other = addDirectory(unique("other"), "");
        String child = addDirectory("child", root);

        // The first item moves child under other. The second item renames other and asks to move
        // it under child, which would close a loop.
        ok(json(admin, URL + "directory/batchUpdate", "[{\"id\":\"" + child + "\",\"name\":\"child moved\",\"orderIndex\":\"1\",\"parentId\":\"" + other + "\"},"
                + "{\"id\":\"" + other + "\",\"name\":\"other renamed\",\"orderIndex\":\"2\",\"parentId\":\"" + child + "\"}]"));

        // child must now sit under other. other must keep the new name, and root must be left with
        // no children.
        JsonNode rows = call(admin, URL + "directory/grid", "parent.id", other).path("rows");
        assertEquals(1, rows.size());
        assertEquals("child moved", rows.get(0).path("name").asText());
        JsonNode others = call(admin, URL + "directory/grid").path("rows");
        assertEquals("other renamed", find(others, other).path("name").asText());
        assertEquals(0, call(admin, URL + "directory/grid", "parent.id", root).path("total").asInt());
    }

    @Test
    public void aDirectoryThatHoldsAResourceIsKeptAndEmptyOnesGoWithTheirChildren() throws Exception {
        String full = addDirectory(unique("full"), "");
        String sub = addDirectory("sub", full);
        String resource = addResource("a", full);
        String root = addDirectory(unique("root"), "");
        String child = addDirectory("child", root);
        String x = addDirectory(unique("x"), "");

        // A directory that holds a resource is refused with a fixed message, and both its
        // sub-directory and its resource stay.
        assertEquals("删除失败", call(admin, URL + "directory/delete/" + full).path("operateMessage").asText());
        assertNotNull(find(find(call(admin, URL + "directory/tree").path("items"), full).path("children"), sub));
        assertNotNull(find(call(admin, URL + "grid", "directory.id", full).path("rows"), resource));

        // Deleting root takes its empty child with it, and x is removed by the batch handler. All
        // three disappear from the tree, the grid and the table itself, unlike resources, which
        // are only marked.
        ok(admin, URL + "directory/delete/" + root);
        ok(json(admin, URL + "directory/batchDelete", "[\"" + x + "\"]"));
        JsonNode tree = call(admin, URL + "directory/tree").path("items");
        JsonNode grid = call(admin, URL + "directory/grid").path("rows");
        for (String id : new String[] { root, child, x }) {
            assertNull(find(tree, id));
            assertNull(find(grid, id));
        }
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "select count(*) from vortex_pms2_resource_directory where id in (?, ?, ?)", Integer.class, root, child, x));
    }

    @Test
    public void batchHandlersReportAnItemThatFailed() throws Exception {
        String directory = addDirectory(unique("dir"), "");
        String a = addResource("a", directory);

        // An item with an empty directoryId makes the whole batch answer fail.
        JsonNode answer = json(admin, URL + "batchUpdate", "[{\"id\":\"new-resource-1\",\"name\":\"c\",\"code\":\"c\",\"orderIndex\":\"1\",\"directoryId\":\"\"}]");
        assertFalse(answer.toString(), answer.path("operateSuccess").booleanValue());
        // directory still holds a, so the batch delete of that directory reports a failure.
        answer = json(admin, URL + "directory/batchDelete", "[\"" + directory + "\"]");
        assertFalse(answer.toString(), answer.path("operateSuccess").booleanValue());
        // The second id matches nothing, so the answer fails, yet the grid total of 0 shows that
        // a, listed first, was deleted anyway.
        answer = json(admin, URL + "batchDelete", "[\"" + a + "\",\"" + unique("gone") + "\"]");
        assertFalse(answer.toString(), answer.path("operateSuccess").booleanValue());
        assertEquals(0, call(admin, URL + "grid", "directory.id", directory).path("total").asInt());
    }

    @Test
    public void theGenericServicePassesDaoErrorsOnAndPagesDistinctDirectories() throws Exception {
        // The generic manager hands out a service keyed by entity class and id type.
        IBaseService<ResourceDirectory, String> service = wac.getBean(IGenericServiceManager.class).getServiceImpl(ResourceDirectory.class, String.class);
        try {
            // Deleting an id that does not exist passes Hibernate's ObjectNotFoundException up to
            // the caller instead of hiding it.
            wac.getBean(IGenericServiceManager.class).getServiceImpl(Resource.class, String.class).delete(unique("gone"));
            fail("deleted a missing resource");
        } catch (ObjectNotFoundException expected) {
        }
        // Asking the DAO manager with a null entity class gives null.
        assertNull(wac.getBean(IGenericDaoManager.class).getDaoImpl(null, String.class, unique("dao")));

        String name = unique("child");
        String p = addDirectory(unique("p"), "");
        String q = addDirectory(unique("q"), "");
        // p gets two children with the same name and q gets one, so a plain join on children would
        // return p twice.
        addDirectory(name, p);
        addDirectory(name, p);
        addDirectory(name, q);
        // Filtering on children.name reaches into each directory's children. With a page size of 2
        // sorted by name, the total of 2 and the order p then q show that each directory is
        // counted once.
        Page<ResourceDirectory> page = service.page(new Filters(Filter.eq("children.name", name)), new Pageable() {
            public int getPageNumber() { return 0; }
            public int getPageSize() { return 2; }
            public int getOffset() { return 0; }
            public Sort getSort() { return new Sort(Sort.Order.asc("name")); }
        });
        assertEquals(2, page.getTotalElements());
        assertEquals(2, page.getContent().size());
        assertEquals(p, page.getContent().get(0).getId());
        assertEquals(q, page.getContent().get(1).getId());
    }

    /**
     * Finds the new directory by name among its parent's grid rows and returns the first match.
     * With two siblings of the same name, both calls return the id of whichever row the grid lists
     * first.
     */
    private String addDirectory(String name, String parentId) throws Exception {
        ok(admin, URL + "directory/save", "name", name, "orderIndex", "1", "parent.id", parentId);
        JsonNode rows = call(admin, URL + "directory/grid", "parent.id", parentId).path("rows");
        for (JsonNode row : rows) {
            if (name.equals(row.path("name").asText())) {
                return row.path("id").asText();
            }
        }
        // Fails the test when the saved directory does not appear under its parent.
        throw new AssertionError(name + " not in " + rows);
    }

    /** Adds a resource whose order follows the name, as the grid sorts by orderIndex. */
    private String addResource(String name, String directoryId) throws Exception {
        // The order is the first letter's distance from 'a': a gives 0, b gives 1, c gives 2. A
        // name starting with a character below 'a' gives a negative order.
        String order = String.valueOf(name.charAt(0) - 'a');
        ok(admin, URL + "save", "name", name, "code", name, "orderIndex", order, "directory.id", directoryId);
        JsonNode rows = call(admin, URL + "grid", "directory.id", directoryId).path("rows");
        // Returns the last grid row. That row is the new resource only while its orderIndex is the
        // highest in that directory.
        return rows.get(rows.size() - 1).path("id").asText();
    }

    /** The node with the id among nodes or their children, or null. */
    private static JsonNode find(JsonNode nodes, String id) {
        // Depth-first search, checking each node before its children. path("children") on a leaf
        // gives a missing node, which yields no elements, so the recursion stops there.
        for (JsonNode node : nodes) {
            if (id.equals(node.path("id").asText())) {
                return node;
            }
            JsonNode found = find(node.path("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JsonNode json(MockHttpSession session, String url, String body) throws Exception {
        // Posts the raw JSON body. UTF-8 is used to read the answer when the response names no
        // charset.
        return JSON.readTree(mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }
}
