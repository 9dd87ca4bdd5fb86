-- Tables of the console repository that the console pages read.
insert into mgmt_target_memberships (composite_target_name, composite_target_type, member_target_name, member_target_type) values ('finance', 'composite', 'sales', 'oracle_database');

-- Configuration collected from the databases orcl (dbhost1) and sales (dbhost2).
insert into mgmt$db_init_params (host_name, target_name, target_type, name, param_value, isdefault) values ('dbhost1', 'orcl', 'oracle_database', 'db_block_size', '8192', 'FALSE');
insert into mgmt$db_init_params (host_name, target_name, target_type, name, param_value, isdefault) values ('dbhost2', 'sales', 'oracle_database', 'db_block_size', '16384', 'FALSE');
insert into mgmt$db_init_params (host_name, target_name, target_type, name, param_value, isdefault) values ('dbhost1', 'orcl', 'oracle_database', 'open_cursors', '300', 'TRUE');
insert into mgmt$db_init_params (host_name, target_name, target_type, name, param_value, isdefault) values ('dbhost2', 'sales', 'oracle_database', 'open_cursors', '500', 'FALSE');
insert into mgmt$db_init_params_changes (host_name, target_name, target_type, name, new_value, old_value, time_detected) values ('dbhost2', 'sales', 'oracle_database', 'open_cursors', '500', '300', timestamp '2024-03-01 10:15:00');
insert into mgmt$db_tablespaces (host_name, target_name, target_type, tablespace_name, status, extent_management, contents, allocation_type, logging, tablespace_size, initial_ext_size, pct_increase, max_extents) values ('dbhost1', 'orcl', 'oracle_database', 'SYSTEM', 'ONLINE', 'LOCAL', 'PERMANENT', 'SYSTEM', 'LOGGING', 524288000, 65536, null, 2147483645);
insert into mgmt$db_tablespaces (host_name, target_name, target_type, tablespace_name, status, extent_management, contents, allocation_type, logging, tablespace_size, initial_ext_size, pct_increase, max_extents) values ('dbhost1', 'orcl', 'oracle_database', 'USERS', 'ONLINE', 'DICTIONARY', 'PERMANENT', 'USER', 'LOGGING', 10485760, 65536, 50, 505);
insert into mgmt$db_tablespaces (host_name, target_name, target_type, tablespace_name, status, extent_management, contents, allocation_type, logging, tablespace_size, initial_ext_size, pct_increase, max_extents) values ('dbhost2', 'sales', 'oracle_database', 'SYSTEM', 'ONLINE', 'LOCAL', 'PERMANENT', 'SYSTEM', 'LOGGING', 314572800, 65536, null, 2147483645);
insert into mgmt$db_tablespaces (host_name, target_name, target_type, tablespace_name, status, extent_management, contents, allocation_type, logging, tablespace_size, initial_ext_size, pct_increase, max_extents) values ('dbhost2', 'sales', 'oracle_database', 'USERS', 'ONLINE', 'LOCAL', 'PERMANENT', 'UNIFORM', 'NOLOGGING', 9437184, 1048576, 0, 2147483645);
insert into mgmt$db_datafiles (host_name, target_name, target_type, file_name, status, tablespace_name, file_size, autoextensible, increment_by, max_file_size) values ('dbhost1', 'orcl', 'oracle_database', '/u01/oradata/orcl/users01.dbf', 'AVAILABLE', 'USERS', 10485760, 'NO', 0, 0);
insert into mgmt$db_datafiles (host_name, target_name, target_type, file_name, status, tablespace_name, file_size, autoextensible, increment_by, max_file_size) values ('dbhost2', 'sales', 'oracle_database', '/u02/oradata/sales/users01.dbf', 'AVAILABLE', 'USERS', 9437184, 'YES', 128, 34359721984);
insert into mgmt$db_datafiles (host_name, target_name, target_type, file_name, status, tablespace_name, file_size, autoextensible, increment_by, max_file_size) values ('dbhost2', 'sales', 'oracle_database', '/u02/oradata/sales/o''hara01.dbf', 'AVAILABLE', 'USERS', 1048576, 'NO', 0, 0);

-- Recommended-settings rules and their violations; names and messages are keys of the rules bundle.
insert into mgmt_dbconfig_rule_ids (rule_id, name, category) values (1, 'DICT_MANAGED_TBSP', 'Storage');
insert into mgmt_dbconfig_rule_ids (rule_id, name, category) values (2, 'SYSTEM_DEFAULT_TBSP', 'Security');
insert into mgmt_dbconfig_rule_ids (rule_id, name, category) values (3, 'UNLIMITED_AUTOEXTEND', 'Storage');
insert into mgmt_dbconfig_violations (host_name, target_name, target_type, rule_id, severity, key_value, message) values ('dbhost1', 'orcl', 'oracle_database', 1, 1, 'TOOLS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations (host_name, target_name, target_type, rule_id, severity, key_value, message) values ('dbhost1', 'orcl', 'oracle_database', 1, 1, 'USERS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations (host_name, target_name, target_type, rule_id, severity, key_value, message) values ('dbhost2', 'sales', 'oracle_database', 1, 1, 'USERS', 'DICT_MANAGED_TBSP_MSG');
insert into mgmt_dbconfig_violations (host_name, target_name, target_type, rule_id, severity, key_value, message) values ('dbhost1', 'orcl', 'oracle_database', 2, 2, 'SCOTT', 'SYSTEM_DEFAULT_TBSP_MSG');
insert into mgmt_dbconfig_violations (host_name, target_name, target_type, rule_id, severity, key_value, message) values ('dbhost2', 'sales', 'oracle_database', 3, 0, '/u02/oradata/sales/users01.dbf', 'UNLIMITED_AUTOEXTEND_MSG');
