/*
 * Tests single sign-on in two steps: /pms/ssoAuthentication checks the name and password of a user
 * flagged for single sign-on and answers with a sign-on URL, and a GET of that URL signs the
 * browser session in and redirects to the index page of the named system. The second test checks
 * that a wrong password, a wrong token or an unknown user is refused: the first step answers
 * operateSuccess=false, and the second redirects to /pms/error with a flash message and signs
 * nobody in.
 */
package com.valdanix.pms.web.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.valdanix.framework.md5.MD5;
import com.valdanix.pms.WebTestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Job 2: single sign-on with the settings of sso.properties. */
public class SingleSignOnTest extends WebTestSupport {

    @Test
    public void aUserAddedForSingleSignOnIsSignedInByTheSignOnUrl() throws Exception {
        // The "$" in the name checks that the name reaches the sign-on URL as it is, since the
        // expected prefix below holds it unencoded.
        String userName = unique("sso$");
        // addUser takes extra name/value pairs; beenSsoLogin=true flags the user for single
        // sign-on.
        String userId = addUser(loginAdmin(), userName, "beenSsoLogin", "true");

        // The answer is parsed as a tree; if ssoLoginUrl were missing, path().asText() would give
        // an empty string and the prefix check below would fail.
        String url = JSON.readTree(mvc.perform(post("/pms/ssoAuthentication").param("ssoUserName", userName).param("ssoPassword", "pw"))
                .andExpect(jsonPath("$.operateSuccess").value(true)).andReturn().getResponse().getContentAsString())
                .path("ssoLoginUrl").asText();
        String local = "http://localhost:8080/pms/ssologin?ssoUserName=" + userName + "&ssoTokenId=";
        assertTrue(url, url.startsWith(local) && url.endsWith("&ssoLoginSystemCode=pms"));
        // The token in the URL must not be simply the MD5 of the user name.
        assertFalse(url, url.contains(MD5.getMD5(userName)));

        MockHttpSession session = new MockHttpSession();
        // Only the path and query are kept, because MockMvc is given a path inside the
        // application.
        mvc.perform(get(url.substring("http://localhost:8080".length())).session(session))
                .andExpect(redirectedUrl("/index.jsp?systemCode=pms"));
        assertEquals(userId, session.getAttribute("v_userId"));
    }

    @Test
    public void wrongPasswordOrTokenIsRefused() throws Exception {
        String userName = unique("sso");
        // The stored token is "t1", so the loop below can send a wrong token for this user and the
        // right token for a user who does not exist.
        addUser(loginAdmin(), userName, "beenSsoLogin", "true", "ssoTokenId", "t1");
        mvc.perform(post("/pms/ssoAuthentication").param("ssoUserName", userName).param("ssoPassword", "bad"))
                .andExpect(jsonPath("$.operateSuccess").value(false)).andExpect(jsonPath("$.operateMsg").value("用户未被授权"));

        for (String[] wrong : new String[][] {{userName, "t2"}, {unique("nobody"), "t1"}}) {
            MockHttpSession session = new MockHttpSession();
            // Both cases redirect to /pms/error and put the message in the flash map, and neither
            // signs the session in.
            MvcResult refused = mvc.perform(get("/pms/ssologin").session(session).param("ssoUserName", wrong[0])
                    .param("ssoTokenId", wrong[1]).param("ssoLoginSystemCode", "pms"))
                    .andExpect(redirectedUrl("/pms/error")).andExpect(flash().attribute("msg", "用户未被授权,请联系管理员")).andReturn();
            assertNull(session.getAttribute("v_user"));
            // Replays the flash map into the error page, which renders the loginerror view with
            // the same message in its model.
            mvc.perform(get("/pms/error").flashAttrs(refused.getFlashMap()))
                    .andExpect(view().name("loginerror")).andExpect(model().attribute("msg", "用户未被授权,请联系管理员"));
        }
    }
}
