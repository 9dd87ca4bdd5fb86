-- The recovery catalog database: the catalog owner rman and the catalog's tables the console reads.
create user rman password 'rman' admin;
insert into rcver (version) values ('10.02.00.00');
insert into session_roles (role) values ('RECOVERY_CATALOG_OWNER');
insert into session_privs (privilege) values ('CREATE SESSION');
