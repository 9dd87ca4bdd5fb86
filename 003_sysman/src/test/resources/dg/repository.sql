-- The standby databases of the user's own, as targets of the main home's console beside orcl:
-- stby and lstby on the host localhost (their SIDs known to the listener), the host with its
-- agent, and the software homes of the host.
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('stby', 'oracle_database', 's1', 'https://localhost:3872/emd/main/');
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('lstby', 'oracle_database', 's2', 'https://localhost:3872/emd/main/');
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('localhost', 'host', 'h1', 'https://localhost:3872/emd/main/');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s1', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s1', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s1', 'SID', 'stby');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s2', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s2', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s2', 'SID', 'lstby');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('h1', 'OS', 'Linux');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ((select target_guid from mgmt_targets where target_name = 'orcl'), 'OracleHome', '/u01/app/db_1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('s1', 'OracleHome', '/u01/app/db_1');
insert into MGMT$SOFTWARE_COMPONENTS (host_name, home_location) values ('localhost', '/u01/app/db_1');
-- The repository's own database (not orcl).
insert into v$database (name, dbid) values ('EMREP', 1001);
