-- Seed data, applied at every start after Hibernate has made the schema. Each MERGE inserts only the
-- rows whose id is not there yet, so a second run changes nothing and what users changed is kept.

-- The first super administrator: user name root (the name that the session trees take for the one
-- account that sees every department), password admin (stored as MD5.getMD5("admin")).
MERGE INTO vortex_pms_user USING (VALUES
('superadmin', 'SuperAdmin', 'root', '21232f297a57a5a743894a0e4a801fc3', '超级管理员', 0, 0, FALSE, 0)) AS s(id, userType, userName, password, name, status, beenDeleted, beenSsoLogin, passwordStrength) ON vortex_pms_user.id = s.id
WHEN NOT MATCHED THEN INSERT (id, userType, userName, password, name, status, beenDeleted, beenSsoLogin, passwordStrength) VALUES (s.id, s.userType, s.userName, s.password, s.name, s.status, s.beenDeleted, s.beenSsoLogin, s.passwordStrength);

-- Navigation (the navigation module's stand-in): systems, menus, navigations, controls, functions.
-- Navigation data for the stand-in of the navigation module (ifs): one system ("pms") with its
-- menus on this program's own pages, a list navigation under the user menu, a tree navigation
-- under the department menu, and one control with two functions on the user list.
-- A top menu's parentId is its system's id; a top tree entry's parentId is its navigation control's id.
-- Ids hold no "_", which joins ids in the permission rows.

MERGE INTO ifs_node_system USING (VALUES
('ns-pms', 'pms', '权限管理系统', '权限', '人员、机构、角色与权限管理', '/admin/user/query', 0, 1)) AS s(id, code, name, shortName, description, welcomeUrl, hide, orderIndex) ON ifs_node_system.id = s.id
WHEN NOT MATCHED THEN INSERT (id, code, name, shortName, description, welcomeUrl, hide, orderIndex) VALUES (s.id, s.code, s.name, s.shortName, s.description, s.welcomeUrl, s.hide, s.orderIndex);

MERGE INTO ifs_func_def USING (VALUES
('fd-user-query', 'userQuery', '用户列表', '/admin/user/query'),
('fd-user-add', 'userAdd', '新增用户', '/admin/user/add'),
('fd-dept-query', 'departmentQuery', '部门列表', '/admin/department/query'),
('fd-company-query', 'companyQuery', '公司列表', '/admin/department/queryCompany')) AS s(id, code, name, url) ON ifs_func_def.id = s.id
WHEN NOT MATCHED THEN INSERT (id, code, name, url) VALUES (s.id, s.code, s.name, s.url);

MERGE INTO ifs_control_register USING (VALUES
('cr-user-grid', 'userGrid', '用户列表表格', 1)) AS s(id, code, name, orderIndex) ON ifs_control_register.id = s.id
WHEN NOT MATCHED THEN INSERT (id, code, name, orderIndex) VALUES (s.id, s.code, s.name, s.orderIndex);

MERGE INTO ifs_nav_control USING (VALUES
('nc-user-list', '用户导航', 'listNav'),
('nc-dept-tree', '机构导航', 'treeNav')) AS s(id, name, navControlType) ON ifs_nav_control.id = s.id
WHEN NOT MATCHED THEN INSERT (id, name, navControlType) VALUES (s.id, s.name, s.navControlType);

MERGE INTO ifs_menu USING (VALUES
('m-org', 'ns-pms', 'ns-pms', 'org', '组织机构', NULL, NULL, 0, 0, 1, 1),
('m-user', 'ns-pms', 'm-org', 'user', '用户管理', '/admin/user/query', 'fd-user-query', 0, 0, 2, 2),
('m-staff', 'ns-pms', 'm-org', 'staff', '人员管理', '/admin/staff/query', NULL, 0, 0, 3, 2),
('m-dept', 'ns-pms', 'm-org', 'department', '部门管理', '/admin/department/query', 'fd-dept-query', 0, 0, 4, 2),
('m-auth', 'ns-pms', 'ns-pms', 'auth', '权限管理', NULL, NULL, 0, 0, 5, 1),
('m-role', 'ns-pms', 'm-auth', 'role', '角色管理', '/admin/role/query', NULL, 0, 0, 6, 2),
('m-role-group', 'ns-pms', 'm-auth', 'roleGroup', '角色组管理', '/admin/roleGroup/query', NULL, 0, 0, 7, 2)) AS s(id, nodeSystemId, parentId, code, name, url, funcDefId, hide, beenPms, orderIndex, levelIndex) ON ifs_menu.id = s.id
WHEN NOT MATCHED THEN INSERT (id, nodeSystemId, parentId, code, name, url, funcDefId, hide, beenPms, orderIndex, levelIndex) VALUES (s.id, s.nodeSystemId, s.parentId, s.code, s.name, s.url, s.funcDefId, s.hide, s.beenPms, s.orderIndex, s.levelIndex);

MERGE INTO ifs_menu_bind_nav USING (VALUES
('mbn-user', 'm-user', 'nc-user-list', '用户导航', 1),
('mbn-dept', 'm-dept', 'nc-dept-tree', '机构导航', 1)) AS s(id, menuId, navControlId, showNavName, orderIndex) ON ifs_menu_bind_nav.id = s.id
WHEN NOT MATCHED THEN INSERT (id, menuId, navControlId, showNavName, orderIndex) VALUES (s.id, s.menuId, s.navControlId, s.showNavName, s.orderIndex);

MERGE INTO ifs_list_navigation USING (VALUES
('ln-user-list', 'nc-user-list', 'fd-user-query', '用户列表', 1),
('ln-user-add', 'nc-user-list', 'fd-user-add', '新增用户', 2)) AS s(id, navControlId, funcDefId, name, orderIndex) ON ifs_list_navigation.id = s.id
WHEN NOT MATCHED THEN INSERT (id, navControlId, funcDefId, name, orderIndex) VALUES (s.id, s.navControlId, s.funcDefId, s.name, s.orderIndex);

MERGE INTO ifs_tree_navigation USING (VALUES
('tn-org', 'nc-dept-tree', 'nc-dept-tree', NULL, '组织机构', 1),
('tn-dept', 'nc-dept-tree', 'tn-org', 'fd-dept-query', '部门', 2),
('tn-company', 'nc-dept-tree', 'tn-org', 'fd-company-query', '公司', 3)) AS s(id, navControlId, parentId, funcDefId, name, orderIndex) ON ifs_tree_navigation.id = s.id
WHEN NOT MATCHED THEN INSERT (id, navControlId, parentId, funcDefId, name, orderIndex) VALUES (s.id, s.navControlId, s.parentId, s.funcDefId, s.name, s.orderIndex);

MERGE INTO ifs_func_layout USING (VALUES
('fl-user-query', 'fd-user-query', 'cr-user-grid')) AS s(id, funcDefId, controlRegisterId) ON ifs_func_layout.id = s.id
WHEN NOT MATCHED THEN INSERT (id, funcDefId, controlRegisterId) VALUES (s.id, s.funcDefId, s.controlRegisterId);

MERGE INTO ifs_control_func USING (VALUES
('cf-user-add', 'cr-user-grid', 'add', '新增', 1),
('cf-user-delete', 'cr-user-grid', 'delete', '删除', 2)) AS s(id, controlRegisterId, actionCode, actionName, orderIndex) ON ifs_control_func.id = s.id
WHEN NOT MATCHED THEN INSERT (id, controlRegisterId, actionCode, actionName, orderIndex) VALUES (s.id, s.controlRegisterId, s.actionCode, s.actionName, s.orderIndex);

-- Administrative divisions.
-- The root is the division whose commonCode the setting PMS_DB_CONFIG/XZQH_ROOT_COMMONCODE names;
-- "旧城市" was split into the two cities below it (the maintenance records show that).
MERGE INTO common_parameter_setting USING (VALUES
('xzqh-root-setting', 'PMS_DB_CONFIG', 'XZQH_ROOT_COMMONCODE', '990000')) AS s(id, paramGroup, paramKey, paramValue) ON common_parameter_setting.id = s.id
WHEN NOT MATCHED THEN INSERT (id, paramGroup, paramKey, paramValue) VALUES (s.id, s.paramGroup, s.paramKey, s.paramValue);
MERGE INTO vortex_pms_xzqh USING (VALUES
('xzqh-root', '示例省', '示例', '990000', '001', 4, 2, 1, 0, NULL, 0)) AS s(id, name, abbr, commonCode, systemCode, childSerialNumer, xzqhLevel, orderNo, isInvalid, parentId, beenDeleted) ON vortex_pms_xzqh.id = s.id
WHEN NOT MATCHED THEN INSERT (id, name, abbr, commonCode, systemCode, childSerialNumer, xzqhLevel, orderNo, isInvalid, parentId, beenDeleted) VALUES (s.id, s.name, s.abbr, s.commonCode, s.systemCode, s.childSerialNumer, s.xzqhLevel, s.orderNo, s.isInvalid, s.parentId, s.beenDeleted);
MERGE INTO vortex_pms_xzqh USING (VALUES
('xzqh-old', '旧城市', '旧城', '990100', '001001', 1, 3, 1, 1, 'xzqh-root', 0),
('xzqh-east', '东城市', '东城', '990200', '001002', 1, 3, 2, 0, 'xzqh-root', 0),
('xzqh-west', '西城市', '西城', '990300', '001003', 1, 3, 3, 0, 'xzqh-root', 0)) AS s(id, name, abbr, commonCode, systemCode, childSerialNumer, xzqhLevel, orderNo, isInvalid, parentId, beenDeleted) ON vortex_pms_xzqh.id = s.id
WHEN NOT MATCHED THEN INSERT (id, name, abbr, commonCode, systemCode, childSerialNumer, xzqhLevel, orderNo, isInvalid, parentId, beenDeleted) VALUES (s.id, s.name, s.abbr, s.commonCode, s.systemCode, s.childSerialNumer, s.xzqhLevel, s.orderNo, s.isInvalid, s.parentId, s.beenDeleted);
MERGE INTO vortex_pms_xzqhwh USING (VALUES
('xzqhwh-split-east', 'xzqh-old', 'xzqh-east', 'split', '2020-01-01 00:00:00', 'WH-001'),
('xzqhwh-split-west', 'xzqh-old', 'xzqh-west', 'split', '2020-01-01 00:00:00', 'WH-001'),
('xzqhwh-rename-east', 'xzqh-east', 'xzqh-east', 'updateName', '2021-06-01 00:00:00', 'WH-002')) AS s(id, oldXzqhId, newXzqhId, maintainType, maintainTime, maintainCode) ON vortex_pms_xzqhwh.id = s.id
WHEN NOT MATCHED THEN INSERT (id, oldXzqhId, newXzqhId, maintainType, maintainTime, maintainCode) VALUES (s.id, s.oldXzqhId, s.newXzqhId, s.maintainType, s.maintainTime, s.maintainCode);

-- Second-generation resources.
-- The resource whose code the resource permissions are saved under (ResourceController.savePermission), in its
-- own directory.
MERGE INTO vortex_pms2_resource_directory USING (VALUES
('pms2-dir-pms', '权限管理', 0, NULL, 0)) AS s(id, name, orderIndex, parentId, beenDeleted) ON vortex_pms2_resource_directory.id = s.id
WHEN NOT MATCHED THEN INSERT (id, name, orderIndex, parentId, beenDeleted) VALUES (s.id, s.name, s.orderIndex, s.parentId, s.beenDeleted);
MERGE INTO vortex_pms2_resource USING (VALUES
('pms2-res-resource', '资源', 'vortex_pms_resource', 0, 'pms2-dir-pms', 0)) AS s(id, name, code, orderIndex, directoryId, beenDeleted) ON vortex_pms2_resource.id = s.id
WHEN NOT MATCHED THEN INSERT (id, name, code, orderIndex, directoryId, beenDeleted) VALUES (s.id, s.name, s.code, s.orderIndex, s.directoryId, s.beenDeleted);

-- Department categories (the common module's stand-in has no page that makes them); the company
-- pages need at least one, and loadCompany lists the companies of category ZYQS_BJGS.
MERGE INTO common_departcategory USING (VALUES
('dc-bjgs', 'ZYQS_BJGS', '编办内设处室', 1),
('dc-gldw', 'GLDW', '管理单位处室', 2)) AS s(id, code, name, orderIndex) ON common_departcategory.id = s.id
WHEN NOT MATCHED THEN INSERT (id, code, name, orderIndex) VALUES (s.id, s.code, s.name, s.orderIndex);
