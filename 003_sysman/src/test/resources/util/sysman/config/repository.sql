-- Tables of the console repository that the utility pages read: the targets (with the host each
-- runs on) and their properties, and the agent of the host with its version (its URL is set by
-- the test).
alter table mgmt_targets alter column host_name set default 'localhost';
insert into mgmt_targets (target_name, target_type, target_guid) values ('localhost:3872', 'oracle_emd', 'a1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('a1', 'Version', '10.2.0.1.0');
