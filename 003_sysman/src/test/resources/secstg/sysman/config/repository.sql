-- Tables of the console repository that the console pages read.
-- the directory object pages read the targets through the sysman schema; the target (guid 1) has
-- an Oracle home and a hotlist of users for its directory DATA_DIR
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('1', 'OracleHome', '/u01/app/oracle/product/10.2.0');
insert into sysman.mgmt_dirobj_users_hotlist (target_guid, dir_name, user_name) values ('1', 'DATA_DIR', 'SCOTT');
