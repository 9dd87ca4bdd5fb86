-- Repository of the standby configuration tests: the console's target tables (the console start
-- adds the three databases, lstby, prim and stby, as targets 1, 2 and 3) and the host they run on.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
insert into mgmt_targets values ('localhost', 'host', 'h1', 'https://localhost:3872/emd/main/');
insert into mgmt_target_properties values ('h1', 'OS', 'Linux');
insert into mgmt_target_properties values ('2', 'OracleHome', '/u01/app/db_1');
insert into mgmt_target_properties values ('3', 'OracleHome', '/u01/app/db_1');
create table MGMT$SOFTWARE_COMPONENTS (host_name varchar2(256), home_location varchar2(256));
insert into MGMT$SOFTWARE_COMPONENTS values ('localhost', '/u01/app/db_1');
-- The repository's own database (not prim).
create table v$database (name varchar2(9), dbid number(12));
insert into v$database values ('EMREP', 1001);
