-- Seed data, applied at every start after Hibernate has made the schema; MERGE ... KEY(id) makes a
-- second run change nothing.

-- The first super administrator: user name admin, password admin (stored as MD5.getMD5("admin")).
MERGE INTO vortex_pms_user (id, userType, userName, password, name, status, beenDeleted, beenSsoLogin, passwordStrength) KEY(id) VALUES
('superadmin', 'SuperAdmin', 'admin', '21232f297a57a5a743894a0e4a801fc3', '超级管理员', 0, 0, FALSE, 0);

-- Navigation (the navigation module's stand-in): systems, menus, navigations, controls, functions.
-- [navigation]
-- Navigation data for the stand-in of the navigation module (ifs): one system ("pms") with its
-- menus on this program's own pages, a list navigation under the user menu, a tree navigation
-- under the department menu, and one control with two functions on the user list.
-- A top menu's parentId is its system's id; a top tree entry's parentId is its navigation control's id.
-- Ids hold no "_", which joins ids in the permission rows. MERGE ... KEY(id) makes a rerun change nothing.

MERGE INTO ifs_node_system (id, code, name, shortName, description, welcomeUrl, hide, orderIndex) KEY(id) VALUES
('ns-pms', 'pms', '权限管理系统', '权限', '人员、机构、角色与权限管理', '/admin/user/query', 0, 1);

MERGE INTO ifs_func_def (id, code, name, url) KEY(id) VALUES
('fd-user-query', 'userQuery', '用户列表', '/admin/user/query'),
('fd-user-add', 'userAdd', '新增用户', '/admin/user/add'),
('fd-dept-query', 'departmentQuery', '部门列表', '/admin/department/query'),
('fd-company-query', 'companyQuery', '公司列表', '/admin/department/queryCompany');

MERGE INTO ifs_control_register (id, code, name, orderIndex) KEY(id) VALUES
('cr-user-grid', 'userGrid', '用户列表表格', 1);

MERGE INTO ifs_nav_control (id, name, navControlType) KEY(id) VALUES
('nc-user-list', '用户导航', 'listNav'),
('nc-dept-tree', '机构导航', 'treeNav');

MERGE INTO ifs_menu (id, nodeSystemId, parentId, code, name, url, funcDefId, hide, beenPms, orderIndex, levelIndex) KEY(id) VALUES
('m-org', 'ns-pms', 'ns-pms', 'org', '组织机构', NULL, NULL, 0, 0, 1, 1),
('m-user', 'ns-pms', 'm-org', 'user', '用户管理', '/admin/user/query', 'fd-user-query', 0, 0, 2, 2),
('m-staff', 'ns-pms', 'm-org', 'staff', '人员管理', '/admin/staff/query', NULL, 0, 0, 3, 2),
('m-dept', 'ns-pms', 'm-org', 'department', '部门管理', '/admin/department/query', 'fd-dept-query', 0, 0, 4, 2),
('m-auth', 'ns-pms', 'ns-pms', 'auth', '权限管理', NULL, NULL, 0, 0, 5, 1),
('m-role', 'ns-pms', 'm-auth', 'role', '角色管理', '/admin/role/query', NULL, 0, 0, 6, 2),
('m-role-group', 'ns-pms', 'm-auth', 'roleGroup', '角色组管理', '/admin/roleGroup/query', NULL, 0, 0, 7, 2);

MERGE INTO ifs_menu_bind_nav (id, menuId, navControlId, showNavName, orderIndex) KEY(id) VALUES
('mbn-user', 'm-user', 'nc-user-list', '用户导航', 1),
('mbn-dept', 'm-dept', 'nc-dept-tree', '机构导航', 1);

MERGE INTO ifs_list_navigation (id, navControlId, funcDefId, name, orderIndex) KEY(id) VALUES
('ln-user-list', 'nc-user-list', 'fd-user-query', '用户列表', 1),
('ln-user-add', 'nc-user-list', 'fd-user-add', '新增用户', 2);

MERGE INTO ifs_tree_navigation (id, navControlId, parentId, funcDefId, name, orderIndex) KEY(id) VALUES
('tn-org', 'nc-dept-tree', 'nc-dept-tree', NULL, '组织机构', 1),
('tn-dept', 'nc-dept-tree', 'tn-org', 'fd-dept-query', '部门', 2),
('tn-company', 'nc-dept-tree', 'tn-org', 'fd-company-query', '公司', 3);

MERGE INTO ifs_func_layout (id, funcDefId, controlRegisterId) KEY(id) VALUES
('fl-user-query', 'fd-user-query', 'cr-user-grid');

MERGE INTO ifs_control_func (id, controlRegisterId, actionCode, actionName, orderIndex) KEY(id) VALUES
('cf-user-add', 'cr-user-grid', 'add', '新增', 1),
('cf-user-delete', 'cr-user-grid', 'delete', '删除', 2);

-- Administrative divisions.
-- [divisions]
-- The root is the division whose commonCode the setting PMS_DB_CONFIG/XZQH_ROOT_COMMONCODE names;
-- "旧城市" was split into the two cities below it (the maintenance records show that).
MERGE INTO common_parameter_setting (id, paramGroup, paramKey, paramValue) KEY(id) VALUES
('xzqh-root-setting', 'PMS_DB_CONFIG', 'XZQH_ROOT_COMMONCODE', '990000');
MERGE INTO vortex_pms_xzqh (id, name, abbr, commonCode, systemCode, childSerialNumer, xzqhLevel, orderNo, isInvalid, parentId, beenDeleted) KEY(id) VALUES
('xzqh-root', '示例省', '示例', '990000', '001', 4, 2, 1, 0, NULL, 0),
('xzqh-old', '旧城市', '旧城', '990100', '001001', 1, 3, 1, 1, 'xzqh-root', 0),
('xzqh-east', '东城市', '东城', '990200', '001002', 1, 3, 2, 0, 'xzqh-root', 0),
('xzqh-west', '西城市', '西城', '990300', '001003', 1, 3, 3, 0, 'xzqh-root', 0);
MERGE INTO vortex_pms_xzqhwh (id, oldXzqhId, newXzqhId, maintainType, maintainTime, maintainCode) KEY(id) VALUES
('xzqhwh-split-east', 'xzqh-old', 'xzqh-east', 'split', '2020-01-01 00:00:00', 'WH-001'),
('xzqhwh-split-west', 'xzqh-old', 'xzqh-west', 'split', '2020-01-01 00:00:00', 'WH-001'),
('xzqhwh-rename-east', 'xzqh-east', 'xzqh-east', 'updateName', '2021-06-01 00:00:00', 'WH-002');

-- Second-generation resources.
-- [pms2 resources]
-- The resource whose code the resource permissions are saved under (ResourceController.savePermission), in its
-- own directory.
MERGE INTO vortex_pms2_resource_directory (id, name, orderIndex, parentId, beenDeleted) KEY(id) VALUES
('pms2-dir-pms', '权限管理', 0, NULL, 0);
MERGE INTO vortex_pms2_resource (id, name, code, orderIndex, directoryId, beenDeleted) KEY(id) VALUES
('pms2-res-resource', '资源', 'vortex_pms_resource', 0, 'pms2-dir-pms', 0);

-- Department categories (the common module's stand-in has no page that makes them); the company
-- pages need at least one, and loadCompany lists the companies of category ZYQS_BJGS.
-- [department categories]
MERGE INTO common_departcategory (id, code, name, orderIndex) KEY(id) VALUES
('dc-bjgs', 'ZYQS_BJGS', '编办内设处室', 1),
('dc-gldw', 'GLDW', '管理单位处室', 2);
