<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>权限管理</title>
<p><span id="userInfo"></span> <a href="${pageContext.request.contextPath}/pms/logout">退出</a></p>
<div id="message"></div>
<div style="float:left;width:300px">
    <h4>我的系统</h4>
    <div id="portal"></div>
    <div id="navigation"></div>
    <h4>全部系统</h4>
    <ul id="allSystems"></ul>
    <h4>功能页面</h4>
    <ul>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/user/query">用户</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/user/queryNew">New</a>,
            <a target="main" href="${pageContext.request.contextPath}/admin/user/queryNew2">New2</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/staff/query">部门人员</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/staff/queryNew">New</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/staff/company/query">公司人员</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/staff/company/queryNew">New</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/department/query">部门</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/department/queryNew">New</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/department/queryCompany">公司</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/department/queryCompanyNew">New</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/department/queryOrganization">机构</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/role/query">角色</a>
            (<a target="main" href="${pageContext.request.contextPath}/admin/role/queryNew">New</a>)</li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/roleGroup/query">角色组</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/xzqhwh/query">行政区划维护</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/customAreaType/query">自定义地域类别</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/customMainPageResource/add?systemCode=pms">我的主页菜单</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/pms/pmsDataResourceType/query.smvc">数据资源类型</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/pms/userOperateLog/query.smvc">操作日志</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/pms/resource/index.html">资源</a></li>
        <li><a target="main" href="${pageContext.request.contextPath}/admin/pms/resource/index.html">资源目录</a></li>
    </ul>
</div>
<iframe name="main" id="main" style="margin-left:20px;width:calc(100% - 340px);height:800px;border:1px solid #ccc"></iframe>
<script>
    var base = '${pageContext.request.contextPath}';
    var userId = '${sessionScope.v_userId}';
    var items = [];

    function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
    /* A link that opens an item (a menu or a navigation) through openItem. */
    function link(item, name) {
        items.push(item);
        return '<a href="#" onclick="return openItem(' + (items.length - 1) + ')">' + esc(name) + '</a>';
    }
    /* Opens url in the frame with the parameters that tell FormInterceptor the current resource. */
    function show(url, item) {
        var p = !item.menuId ? {} : {pmsSession: true, currentSystemCode: item.systemCode, currentMenuId: item.menuId,
            currentMenuNavId: item.menuNavId, currentNavId: item.navId};
        var q = Object.keys(p).filter(function (k) { return p[k] !== undefined; })
            .map(function (k) { return k + '=' + encodeURIComponent(p[k]); }).join('&');
        document.getElementById('main').src = base + url + (q ? (url.indexOf('?') < 0 ? '?' : '&') + q : '');
    }
    /* A menu opens the page of its function definition, else its own url, else the "no function" page. */
    function openItem(i) {
        var item = items[i];
        var none = item.menuUrl || '/pms/menuCommon/gotoNoFuncDefPage';
        if (item.menuNavs) showNavs(item);
        if (item.url) show(item.url, item);
        else if (!item.funcDefId) show(none, item);
        else pms.post(item.navId ? '/pms/loadFuncDefNav' : '/pms/loadFuncDefMenu', {funcDefId: item.funcDefId}, function (fd) {
            show(fd.url || none, item);
        });
        return false;
    }
    /* Opening a menu checks its permission first, then shows it and its navigations. */
    function openMenu(i) {
        var menu = items[i];
        pms.post('/pms/beenHasMenuPms', {userId: userId, menuCode: menu.code}, function (ok) {
            if (ok === true) openItem(i);
            else document.getElementById('message').textContent = '没有该菜单的权限';
        });
        return false;
    }
    function menuTree(menus, code) {
        if (!menus.length) return '';
        return '<ul>' + menus.map(function (m) {
            var item = {systemCode: code, menuId: m.id, code: m.code, menuUrl: m.url, funcDefId: m.funcDefId, menuNavs: m.menuNavs};
            items.push(item);
            return '<li><a href="#" onclick="return openMenu(' + (items.length - 1) + ')">' + esc(m.name) + '</a>' +
                menuTree(m.childrens, code) + '</li>';
        }).join('') + '</ul>';
    }
    /* The list and tree navigations bound to a menu. */
    function showNavs(menu) {
        var box = document.getElementById('navigation');
        box.innerHTML = '';
        menu.menuNavs.forEach(function (nav) {
            var div = document.createElement('div');
            div.id = 'nav_' + nav.id;
            box.appendChild(div);
            var params = {userId: userId, nodeSystemCode: menu.systemCode, menuId: menu.menuId, menuNavId: nav.id, navControlId: nav.navControlId};
            var at = function (n) {
                return {systemCode: menu.systemCode, menuId: menu.menuId, menuNavId: nav.id, navId: n.id, funcDefId: n.funcDefId, url: n.funcDefUrl};
            };
            if (nav.navControlType === 'treeNav') {
                pms.tree(div.id, '/pms/loadTreeNavigation', params, {click: function (n) {
                    items.push(at(n.bindData)); openItem(items.length - 1);
                }});
            } else {
                pms.post('/pms/loadListNavigation', params, function (list) {
                    div.innerHTML = '<b>' + esc(nav.showNavName) + '</b><ul>' + list.map(function (n) {
                        return '<li>' + link(at(n), n.name) + '</li>';
                    }).join('') + '</ul>';
                });
            }
        });
    }

    pms.post('/pms/loadUserInfo', {userId: userId}, function (u) {
        document.getElementById('userInfo').textContent = (u.name || '') + '（' + (u.userName || '') + '）';
    });
    // Loading a system's menus also keeps the user's resource tree of that system in the session,
    // which the pages' auth:hasAuth reads.
    pms.post('/pms/loadUserInSystem', {userId: userId}, function (systems) {
        var portal = document.getElementById('portal');
        systems.forEach(function (s) {
            var div = document.createElement('div');
            portal.appendChild(div);
            pms.post('/pms/loadNodeSystem', {userId: userId, nodeSystemCode: s.code}, function (ns) {
                var home = ns.welcomeUrl ? ' ' + link({systemCode: s.code, url: ns.welcomeUrl}, '首页') : '';
                div.innerHTML = '<b>' + esc(ns.name) + '</b>' + home + menuTree(ns.childrens, s.code);
            });
        });
    });
    pms.post('/pms/loadAllSystem', {}, function (systems) {
        systems.forEach(function (s) {
            var li = document.createElement('li');
            li.textContent = s.name;
            document.getElementById('allSystems').appendChild(li);
            pms.post('/pms/beenHasNodeSystemPms', {userId: userId, nodeSystemCode: s.code}, function (ok) {
                li.textContent = s.name + (ok === true ? '（可用）' : '（未授权）');
            });
        });
    });
</script>
