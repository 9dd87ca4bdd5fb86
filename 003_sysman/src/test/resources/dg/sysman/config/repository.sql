-- Repository of the standby configuration tests: the console's target tables (the console start
-- adds the three databases, lstby, prim and stby, as targets 1, 2 and 3) and the host they run on.
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('localhost', 'host', 'h1', 'https://localhost:3872/emd/main/');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('h1', 'OS', 'Linux');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('2', 'OracleHome', '/u01/app/db_1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('3', 'OracleHome', '/u01/app/db_1');
insert into MGMT$SOFTWARE_COMPONENTS (host_name, home_location) values ('localhost', '/u01/app/db_1');
-- The repository's own database (not prim).
insert into v$database (name, dbid) values ('EMREP', 1001);
