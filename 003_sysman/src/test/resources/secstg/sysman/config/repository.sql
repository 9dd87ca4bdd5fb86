-- Tables of the console repository that the console pages read.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
-- the directory object pages read the targets through the sysman schema; the target (guid 1) has
-- an Oracle home and a hotlist of users for its directory DATA_DIR
create schema sysman;
create view sysman.mgmt_targets as select t.*, 'localhost' host_name from mgmt_targets t;
create view sysman.mgmt_target_properties as select * from mgmt_target_properties;
insert into mgmt_target_properties values ('1', 'OracleHome', '/u01/app/oracle/product/10.2.0');
create table sysman.mgmt_dirobj_users_hotlist (target_guid varchar2(32), dir_name varchar2(30), user_name varchar2(30));
insert into sysman.mgmt_dirobj_users_hotlist values ('1', 'DATA_DIR', 'SCOTT');
