package com.valdanix.pms;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Runs the program's own two Spring contexts over an in-memory H2 database (surefire sets
 * jdbc.url), with the seed of data.sql applied. As in web.xml, the Hibernate session stays open
 * for the whole request.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public abstract class WebTestSupport {

    @Autowired
    protected WebApplicationContext wac;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        OpenSessionInViewFilter openSessionInView = new OpenSessionInViewFilter();
        openSessionInView.setServletContext(wac.getServletContext());
        mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(openSessionInView).build();
    }

    /** Signs in through /pms/login and returns the session that the sign-in filled. */
    protected MockHttpSession login(String userName, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/pms/login").session(session)
                .param("v_userName", userName).param("v_password", password))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }

    protected MockHttpSession loginAdmin() throws Exception {
        return login("admin", "admin");
    }
}
