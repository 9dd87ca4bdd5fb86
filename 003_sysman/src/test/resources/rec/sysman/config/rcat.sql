-- The recovery catalog database: the catalog owner rman and the catalog's tables the console reads.
create user rman password 'rman' admin;
create table rcver (version varchar2(12));
insert into rcver values ('10.02.00.00');
create table rc_database (db_key number(10), dbid number(12), name varchar2(8));
create table session_roles (role varchar2(30));
insert into session_roles values ('RECOVERY_CATALOG_OWNER');
create table session_privs (privilege varchar2(40));
insert into session_privs values ('CREATE SESSION');
