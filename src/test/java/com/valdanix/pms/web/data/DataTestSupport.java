package com.valdanix.pms.web.data;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.pms.WebTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Jobs 15-18 read the handlers' JSON with Jackson (json-path and hamcrest-library are not on the
 * test classpath), so sign-in is done here too.
 */
abstract class DataTestSupport extends WebTestSupport {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The JSON a page script's POST to url gets back; params are name, value pairs. */
    JsonNode call(MockHttpSession session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).header("X-Requested-With", "XMLHttpRequest");
        if (session != null) {
            request.session(session);
        }
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return JSON.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** Calls a save/update/delete handler and checks that it reports success. */
    void ok(MockHttpSession session, String url, String... params) throws Exception {
        JsonNode answer = call(session, url, params);
        assertTrue(answer.toString(), answer.path("operateSuccess").asBoolean());
    }

    MockHttpSession signIn(String userName, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        assertTrue(call(session, "/pms/login", "v_userName", userName, "v_password", password).path("success").asBoolean());
        return session;
    }

    MockHttpSession admin() throws Exception {
        return signIn("admin", "admin");
    }
}
