package com.valdanix.pms;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Runs the program's own two Spring contexts over an in-memory H2 database (surefire sets
 * jdbc.url), with the seed of data.sql applied.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public abstract class WebTestSupport {

    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected WebApplicationContext wac;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    /** The sign-in that login.jsp posts: new_login and the captcha that the session holds. */
    protected MockHttpServletRequestBuilder loginRequest(MockHttpSession session, String userName, String password) {
        session.setAttribute("verifyCode", "ABCD");
        return post("/pms/login").session(session).param("new_login", "1").param("v_verifyCode", "ABCD")
                .param("v_userName", userName).param("v_password", password);
    }

    /** Signs in through /pms/login and returns the session that the sign-in filled. */
    protected MockHttpSession login(String userName, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(loginRequest(session, userName, password)).andExpect(jsonPath("$.success").value(true));
        return session;
    }

    protected MockHttpSession loginAdmin() throws Exception {
        return login("root", "admin");
    }

    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The JSON a page script's POST to url gets back; params are name, value pairs. */
    protected JsonNode call(MockHttpSession session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session).header("X-Requested-With", "XMLHttpRequest");
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return JSON.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** Calls a save/update/delete handler and checks that it reports success. */
    protected void ok(MockHttpSession session, String url, String... params) throws Exception {
        ok(call(session, url, params));
    }

    protected static void ok(JsonNode answer) {
        assertTrue(answer.toString(), answer.path("operateSuccess").booleanValue());
    }

    /** Saves a user with the password "pw" and the extra fields given as name, value pairs; returns its id. */
    protected String addUser(MockHttpSession admin, String userName, String... fields) throws Exception {
        ok(admin, "/admin/user/save", Stream.concat(Stream.of("userName", userName, "password", "pw", "name", userName),
                Stream.of(fields)).toArray(String[]::new));
        return jdbcTemplate.queryForObject("select id from vortex_pms_user where userName = ? and beenDeleted = 0",
                String.class, userName);
    }
}
