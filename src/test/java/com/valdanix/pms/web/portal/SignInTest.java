/*
 * Drives the portal sign-in through MockMvc and checks the session attributes a sign-in sets, the
 * JSON answer for each kind of refusal, the remember-me cookie and its stored record, and the
 * relogin answers an anonymous or no-longer-remembered request gets. Each test starts from an
 * admin session opened in the @Before method and uses it to add the users it signs in as.
 * Remember-me records are read and planted directly through IRememberMeService, so a test can make
 * one that has already expired or that points at a user who does not exist. The last test also
 * builds a LoginUserFilter by hand to check how plain page requests are sent to the sign-in page.
 */
package com.valdanix.pms.web.portal;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.valdanix.pms.WebTestSupport;
import com.valdanix.pms.dataaccess.service.IRememberMeService;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.web.filter.LoginUserFilter;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** Job 1: sign in and out, the captcha, remember-me and the relogin answers. */
public class SignInTest extends WebTestSupport {

    /**
     * Used to plant and read RememberMe rows directly, without going through the web layer.
     */
    @Autowired
    private IRememberMeService rememberMeService;

    /**
     * Replaced before every test, so no test sees another test's admin session.
     */
    private MockHttpSession admin;

    @Before
    public void signInAdmin() throws Exception {
        admin = loginAdmin();
    }

    @Test
    public void signInFillsTheSessionAndSignOutEndsIt() throws Exception {
        String userName = unique("in");
        String userId = addUser(admin, userName);
        // Users from addUser are signed in here with "pw", the password these tests assume addUser
        // gives them.
        MockHttpSession session = login(userName, "pw");
        // A sign-in stores v_userId, v_user and v_superAdmin in the session, and the checks below
        // read them back.
        assertEquals(userId, session.getAttribute("v_userId"));
        assertEquals(userName, ((UserDTO) session.getAttribute("v_user")).getUserName());
        assertEquals(Boolean.FALSE, session.getAttribute("v_superAdmin"));
        assertEquals(Boolean.TRUE, admin.getAttribute("v_superAdmin"));
        // Counts operate-log rows whose request parameters hold both this user name and the
        // password pair; zero means no logged request keeps the password this sign-in sent.
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject("select count(*) from vortex_user_operate_log"
                + " where requestParamMap like ? and requestParamMap like ?", Integer.class, "%v_userName=" + userName + "%", "%v_password=pw%"));

        // Signing out redirects to /login.jsp and invalidates the session.
        mvc.perform(get("/pms/logout").session(session)).andExpect(redirectedUrl("/login.jsp"));
        assertTrue(session.isInvalid());
    }

    @Test
    public void eachRefusalHasItsOwnMessage() throws Exception {
        String locked = unique("lock");
        // Status "1" makes the user locked, so a correct password still gets the locked message.
        addUser(admin, locked, "status", "1");
        refused(loginRequest(new MockHttpSession(), "root", "wrong"), "用户名或密码错误");
        refused(loginRequest(new MockHttpSession(), locked, "pw"), "该用户已被锁定，不能登录");

        MockHttpSession withCode = new MockHttpSession();
        withCode.setAttribute("verifyCode", "ABCD");
        // The code sent differs from the one in the session only in its last letter, so a near
        // match is refused; the remember-me test shows that case alone does not matter.
        refused(post("/pms/login").session(withCode).param("v_userName", "root").param("v_password", "admin")
                .param("new_login", "1").param("v_verifyCode", "ABCE"), "验证码错误");
        // A refused captcha leaves the session without a user.
        assertNull(withCode.getAttribute("v_user"));
        // Leaving out new_login skips the captcha only for a remembered sign-in.
        refused(post("/pms/login").param("v_userName", "root").param("v_password", "admin"), "验证码错误");
        // A rememberMeId that names no stored record does not skip the captcha, and with no code
        // in the session the sign-in is refused.
        refused(post("/pms/login").param("v_userName", "root").param("v_password", "admin").param("rememberMeId", "none"), "验证码错误");

        RememberMe expired = new RememberMe();
        expired.setName("root");
        expired.setUserId("superadmin");
        expired.setPassword("x");
        // The lost date is one second in the past, so this record has already expired when it is
        // used.
        expired.setLostDate(new Date(System.currentTimeMillis() - 1000));
        String expiredId = rememberMeService.save(expired).getId();
        // The refusal for an expired record also sets lost=true, which the other refusals do not
        // check.
        mvc.perform(post("/pms/login").param("v_userName", "root").param("rememberMeId", expiredId))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.lost").value(true))
                .andExpect(jsonPath("$.info.exception").value("记住密码已过期"));
        // The interceptor does not honour it either.
        mvc.perform(post("/pms/loadAllSystem").cookie(new Cookie("rememberMe", expiredId)).header("X-Requested-With", "XMLHttpRequest"))
                .andExpect(jsonPath("$.relogin").value(true));
    }

    /**
     * Sends the request and expects success=false with exactly the given message under
     * info.exception.
     */
    private void refused(MockHttpServletRequestBuilder request, String message) throws Exception {
        mvc.perform(request).andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.info.exception").value(message));
    }

    @Test
    public void rememberMeCookieSignsInALaterRequestUntilSignOut() throws Exception {
        // Runs the same steps for the seeded super admin (root, password "admin", id "superadmin")
        // and for a fresh ordinary user.
        for (String userName : new String[] {"root", unique("rm")}) {
            String password = "root".equals(userName) ? "admin" : "pw";
            String userId = "root".equals(userName) ? "superadmin" : addUser(admin, userName);
            MockHttpSession session = new MockHttpSession();
            session.setAttribute("verifyCode", "ABCD");
            // The lower-case "abcd" is accepted against "ABCD" in the session, and rememberMe=true
            // makes the answer set a rememberMe cookie.
            MvcResult signIn = mvc.perform(post("/pms/login").session(session).param("v_userName", userName)
                    .param("v_password", password).param("new_login", "1").param("v_verifyCode", "abcd").param("rememberMe", "true"))
                    .andExpect(jsonPath("$.success").value(true)).andExpect(cookie().exists("rememberMe")).andReturn();
            Cookie remembered = signIn.getResponse().getCookie("rememberMe");
            // The cookie's value is the id of the RememberMe record, and that record holds the
            // user's id.
            assertEquals(userId, rememberMeService.getById(remembered.getValue()).getUserId());
            // login.jsp signs in again with the remembered id alone, without the captcha.
            mvc.perform(post("/pms/login").param("v_userName", userName).param("rememberMeId", remembered.getValue()))
                    .andExpect(jsonPath("$.info.userId").value(userId));

            // A new browser session with only the cookie is signed in by the interceptor.
            MvcResult later = mvc.perform(post("/pms/loadUserInfo").cookie(remembered).param("userId", userId)
                    .header("X-Requested-With", "XMLHttpRequest")).andExpect(jsonPath("$.userName").value(userName)).andReturn();
            // No session was passed in, so this is the session the interceptor opened for the
            // cookie.
            HttpSession laterSession = later.getRequest().getSession();
            assertEquals(userId, laterSession.getAttribute("v_userId"));
            // Only root gets v_superAdmin true when signed in by the cookie.
            assertEquals("root".equals(userName), laterSession.getAttribute("v_superAdmin"));

            // Signing out with the cookie clears it with max-age 0 and deletes its record, so the
            // same cookie later gets a relogin answer.
            mvc.perform(get("/pms/logout").session((MockHttpSession) laterSession).cookie(remembered))
                    .andExpect(cookie().maxAge("rememberMe", 0));
            assertNull(rememberMeService.getById(remembered.getValue()));
            mvc.perform(post("/pms/loadAllSystem").cookie(remembered).header("X-Requested-With", "XMLHttpRequest"))
                    .andExpect(jsonPath("$.relogin").value(true));
        }
    }

    @Test
    public void aRememberMeCookieOfADeletedOrMissingUserSignsNobodyIn() throws Exception {
        String deleted = addUser(admin, unique("rmd"));
        ok(admin, "/admin/user/delete/" + deleted);
        for (String userId : new String[] {deleted, "nobody"}) {
            RememberMe entity = new RememberMe();
            entity.setUserId(userId);
            // The record stays valid for another minute, so the refusal below comes from the user
            // being deleted or missing, not from expiry.
            entity.setLostDate(new Date(System.currentTimeMillis() + 60000));
            Cookie cookie = new Cookie("rememberMe", rememberMeService.save(entity).getId());
            mvc.perform(post("/pms/loadAllSystem").cookie(cookie).header("X-Requested-With", "XMLHttpRequest"))
                    .andExpect(jsonPath("$.relogin").value(true));
        }
    }

    @Test
    public void anonymousRequestsAreSentToTheSignInPage() throws Exception {
        // An Ajax request, marked by X-Requested-With, gets a JSON relogin answer; a plain request
        // gets a script that sends the top window to an absolute sign-in address.
        mvc.perform(post("/pms/loadAllSystem").header("X-Requested-With", "XMLHttpRequest"))
                .andExpect(jsonPath("$.relogin").value(true)).andExpect(jsonPath("$.reloginUri").value("login.jsp"));
        mvc.perform(get("/admin/user/query"))
                .andExpect(content().string("<script>window.top.location.href='http://localhost:80/login.jsp';</script>"));

        // The filter is set up by hand with login.jsp both as the relogin target and as the page
        // it must not intercept, and is used only by the separate MockMvc built below.
        LoginUserFilter filter = new LoginUserFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("relogin", "login.jsp");
        config.addInitParameter("noIntercept", "login.jsp");
        filter.init(config);
        MockMvc pages = MockMvcBuilders.webAppContextSetup(wac).addFilters(filter).build();
        MockHttpSession anonymous = new MockHttpSession();
        pages.perform(get("/index.jsp?x=1").session(anonymous)).andExpect(content().string(containsString("login.jsp';</script>")));
        // The intercepted page's path and query string are kept in the session under redirectUrl.
        assertEquals("/index.jsp?x=1", anonymous.getAttribute("redirectUrl"));
        pages.perform(get("/login.jsp")).andExpect(content().string(not(containsString("<script>"))));
        // /xlogin.jsp ends in "login.jsp" but is still intercepted, so the noIntercept value is
        // not matched as a plain suffix.
        pages.perform(get("/xlogin.jsp")).andExpect(content().string(containsString("login.jsp';</script>")));
        // Signing in afterwards, under a new session id, hands the page back the address it was sent away from.
        String anonymousId = anonymous.getId();
        mvc.perform(loginRequest(anonymous, "root", "admin")).andExpect(jsonPath("$.info.redirectUrl").value("/index.jsp?x=1"));
        assertNotEquals(anonymousId, anonymous.getId());
    }
}
