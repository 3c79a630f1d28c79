<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>登录</title>
<h3>登录</h3>
<div id="message"></div>
<form id="loginForm" onsubmit="return login()">
    <input type="hidden" name="new_login" value="1">
    <p>用户名 <input name="v_userName" id="v_userName"></p>
    <p>密码 <input type="password" name="v_password"></p>
    <p>验证码 <input name="v_verifyCode" size="6">
        <img id="verifyImg" src="${pageContext.request.contextPath}/verifyCode" onclick="refreshCode()" title="看不清，换一张" alt="验证码"></p>
    <p><label><input type="checkbox" name="rememberMe" value="true"> 记住我</label>
        <label><input type="checkbox" name="rememberUser" id="rememberUser" value="true"> 记住用户名</label></p>
    <button type="submit">登录</button>
</form>
<script>
    function cookie(name) {
        var m = document.cookie.match('(?:^|; )' + name + '=([^;]*)');
        return m ? decodeURIComponent(m[1]) : null;
    }
    function refreshCode() {
        document.getElementById('verifyImg').src = '${pageContext.request.contextPath}/verifyCode?' + Date.now();
    }
    function done(data) {
        if (data && data.success) {
            location.href = data.info.redirectUrl || '${pageContext.request.contextPath}/index.jsp';
            return;
        }
        if (data && data.lost) document.cookie = 'rememberMe=; path=/; max-age=0';
        document.getElementById('message').textContent = pms.message(data);
        refreshCode();
    }
    function login() {
        pms.post('/pms/login', pms.formParams('loginForm'), done);
        return false;
    }
    if (cookie('rememberUser') === 'true') {
        document.getElementById('v_userName').value = cookie('userName') || '';
        document.getElementById('rememberUser').checked = true;
    }
    // A remembered sign-in (the rememberMe cookie) signs in again without the password.
    if (cookie('rememberMe') && cookie('v_userName')) {
        pms.post('/pms/login', {v_userName: cookie('v_userName'), rememberMeId: cookie('rememberMe')}, done);
    }
</script>
