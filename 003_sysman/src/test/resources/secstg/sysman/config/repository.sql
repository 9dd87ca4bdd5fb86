-- Tables of the console repository that the console pages read.
-- the directory object pages read the targets through the sysman schema; the target (guid 01, the
-- console start's first) has an Oracle home and a hotlist of users for its directory DATA_DIR
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('01'), 'OracleHome', '/u01/app/oracle/product/10.2.0');
insert into sysman.mgmt_dirobj_users_hotlist (target_guid, dir_name, user_name) values (hextoraw('01'), 'DATA_DIR', 'SCOTT');
