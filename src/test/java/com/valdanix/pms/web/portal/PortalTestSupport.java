package com.valdanix.pms.web.portal;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.pms.WebTestSupport;

import java.util.UUID;

import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Users made through the user form's handler, as the jobs 1-3 tests sign them in. */
abstract class PortalTestSupport extends WebTestSupport {

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected MockHttpSession admin;

    @Before
    public void signInAdmin() throws Exception {
        admin = loginAdmin();
    }

    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Saves a user with the password "pw" and the extra fields given as name, value pairs. */
    String addUser(String userName, String... fields) throws Exception {
        MockHttpServletRequestBuilder request = post("/admin/user/save").session(admin)
                .param("userName", userName).param("password", "pw").param("name", userName);
        for (int i = 0; i < fields.length; i += 2) {
            request.param(fields[i], fields[i + 1]);
        }
        mvc.perform(request).andExpect(jsonPath("$.operateSuccess").value(true));
        return jdbcTemplate.queryForObject("select id from vortex_pms_user where userName = ? and beenDeleted = 0",
                String.class, userName);
    }
}
