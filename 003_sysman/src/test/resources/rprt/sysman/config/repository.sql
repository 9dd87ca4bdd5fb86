-- Tables of the console repository that the console pages read.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
insert into mgmt_target_memberships (composite_target_name, composite_target_type, member_target_name, member_target_type) values ('finance', 'composite', 'sales', 'oracle_database');

-- Configuration collected from the databases orcl (dbhost1) and sales (dbhost2).
create table mgmt$db_init_params (host_name varchar2(256), target_name varchar2(256), target_type varchar2(64), name varchar2(64), param_value varchar2(512), isdefault varchar2(5));
insert into mgmt$db_init_params values ('dbhost1', 'orcl', 'oracle_database', 'db_block_size', '8192', 'FALSE');
insert into mgmt$db_init_params values ('dbhost2', 'sales', 'oracle_database', 'db_block_size', '16384', 'FALSE');
insert into mgmt$db_init_params values ('dbhost1', 'orcl', 'oracle_database', 'open_cursors', '300', 'TRUE');
insert into mgmt$db_init_params values ('dbhost2', 'sales', 'oracle_database', 'open_cursors', '500', 'FALSE');

create table mgmt$db_init_params_changes (host_name varchar2(256), target_name varchar2(256), target_type varchar2(64), name varchar2(64), new_value varchar2(512), old_value varchar2(512), time_detected timestamp);
insert into mgmt$db_init_params_changes values ('dbhost2', 'sales', 'oracle_database', 'open_cursors', '500', '300', timestamp '2024-03-01 10:15:00');

create table mgmt$db_tablespaces (host_name varchar2(256), target_name varchar2(256), target_type varchar2(64), tablespace_name varchar2(30), status varchar2(9), extent_management varchar2(10), contents varchar2(9), allocation_type varchar2(9), logging varchar2(9), tablespace_size number(20), initial_ext_size number(20), pct_increase number(20), max_extents number(20));
insert into mgmt$db_tablespaces values ('dbhost1', 'orcl', 'oracle_database', 'SYSTEM', 'ONLINE', 'LOCAL', 'PERMANENT', 'SYSTEM', 'LOGGING', 524288000, 65536, null, 2147483645);
insert into mgmt$db_tablespaces values ('dbhost1', 'orcl', 'oracle_database', 'USERS', 'ONLINE', 'DICTIONARY', 'PERMANENT', 'USER', 'LOGGING', 10485760, 65536, 50, 505);
insert into mgmt$db_tablespaces values ('dbhost2', 'sales', 'oracle_database', 'SYSTEM', 'ONLINE', 'LOCAL', 'PERMANENT', 'SYSTEM', 'LOGGING', 314572800, 65536, null, 2147483645);
insert into mgmt$db_tablespaces values ('dbhost2', 'sales', 'oracle_database', 'USERS', 'ONLINE', 'LOCAL', 'PERMANENT', 'UNIFORM', 'NOLOGGING', 9437184, 1048576, 0, 2147483645);

create table mgmt$db_datafiles (host_name varchar2(256), target_name varchar2(256), target_type varchar2(64), file_name varchar2(513), status varchar2(9), tablespace_name varchar2(30), file_size number(20), autoextensible varchar2(3), increment_by number(20), max_file_size number(20));
insert into mgmt$db_datafiles values ('dbhost1', 'orcl', 'oracle_database', '/u01/oradata/orcl/users01.dbf', 'AVAILABLE', 'USERS', 10485760, 'NO', 0, 0);
insert into mgmt$db_datafiles values ('dbhost2', 'sales', 'oracle_database', '/u02/oradata/sales/users01.dbf', 'AVAILABLE', 'USERS', 9437184, 'YES', 128, 34359721984);
insert into mgmt$db_datafiles values ('dbhost2', 'sales', 'oracle_database', '/u02/oradata/sales/o''hara01.dbf', 'AVAILABLE', 'USERS', 1048576, 'NO', 0, 0);

-- Recommended-settings rules and their violations; names and messages are keys of the rules bundle.
create table mgmt_dbconfig_rule_ids (rule_id number(10), name varchar2(64), category varchar2(64));
insert into mgmt_dbconfig_rule_ids values (1, 'DICT_MANAGED_TBSP', 'Storage');
insert into mgmt_dbconfig_rule_ids values (2, 'SYSTEM_DEFAULT_TBSP', 'Security');
insert into mgmt_dbconfig_rule_ids values (3, 'UNLIMITED_AUTOEXTEND', 'Storage');
create table mgmt_dbconfig_violations (host_name varchar2(256), target_name varchar2(256), target_type varchar2(64), rule_id number(10), severity number(1), key_value varchar2(513), message varchar2(256));
insert into mgmt_dbconfig_violations values ('dbhost1', 'orcl', 'oracle_database', 1, 1, 'TOOLS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations values ('dbhost1', 'orcl', 'oracle_database', 1, 1, 'USERS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations values ('dbhost2', 'sales', 'oracle_database', 1, 1, 'USERS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations values ('dbhost1', 'orcl', 'oracle_database', 2, 2, 'SCOTT', 'SYSTEM_DEFAULT_TBSP_MSG');
insert into mgmt_dbconfig_violations values ('dbhost2', 'sales', 'oracle_database', 3, 0, '/u02/oradata/sales/users01.dbf', 'UNLIMITED_AUTOEXTEND_MSG');
