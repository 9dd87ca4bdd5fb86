-- Tables of the console repository that the utility pages read: the targets (with the host each
-- runs on) and their properties, and the agent of the host with its version (its URL is set by
-- the test).
alter table mgmt_targets alter column host_name set default 'localhost';
insert into mgmt_targets (target_name, target_type, target_guid) values ('localhost:3872', 'oracle_emd', 'a1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('a1', 'Version', '10.2.0.1.0');
-- The job system's tables.
-- The cluster crs of the hosts localhost, node2 and node3, and the instances of the cluster database racdb.
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', 'c1', 'localhost', 'host', 'h1');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', 'c1', 'node2', 'host', 'h2');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', 'c1', 'node3', 'host', 'h3');
insert into mgmt_targets (target_name, target_type, target_guid) values ('racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb2', 'oracle_database', 'i2', 'node2');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'SID', 'racdb1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'MachineName', 'node2');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'SID', 'racdb2');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', 'r1', 'racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', 'r1', 'racdb_racdb2', 'oracle_database', 'i2');
insert into mgmt_targets (target_name, target_type, target_guid) values ('racdb', 'rac_database', 'r1');
