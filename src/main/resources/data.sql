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

-- Second-generation resources.
-- [pms2 resources]
