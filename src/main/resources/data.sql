-- Seed data, applied at every start after Hibernate has made the schema; MERGE ... KEY(id) makes a
-- second run change nothing.

-- The first super administrator: user name admin, password admin (stored as MD5.getMD5("admin")).
MERGE INTO vortex_pms_user (id, userType, userName, password, name, status, beenDeleted, beenSsoLogin, passwordStrength) KEY(id) VALUES
('superadmin', 'SuperAdmin', 'admin', '21232f297a57a5a743894a0e4a801fc3', '超级管理员', 0, 0, FALSE, 0);

-- Navigation (the navigation module's stand-in): systems, menus, navigations, controls, functions.
-- [navigation]

-- Administrative divisions.
-- [divisions]

-- Second-generation resources.
-- [pms2 resources]
