-- Repository of the clone and convert wizard tests: the targets (the console start adds the
-- databases and the storage instance; the test adds their homes), the host localhost and its
-- agent (with its release), and the job system's tables. The repository's own database has
-- another ID than the source's.
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('localhost', 'host', 'h1', null);
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('localhost:3872', 'oracle_emd', 'a1', null);
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('a1', 'Version', '10.2.0.1.0');
insert into v$database (name, dbid) values ('EMREP', 1001);
