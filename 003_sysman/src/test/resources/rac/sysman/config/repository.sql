-- Tables of the console repository the cluster pages read, and the cluster: the cluster database
-- racdb (target guid 1, recorded by the console start) with its instances racdb_racdb1 on node1 and
-- racdb_racdb2 on node2, in the cluster crs of those hosts.
alter table mgmt_targets alter column host_name set default 'node1';
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('1', 'OracleHome', '/u01/app/db');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('1', 'ClusterName', 'crs');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb1', 'oracle_database', 'i1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb2', 'oracle_database', 'i2', 'node2');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'MachineName', 'node1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i1', 'SID', 'racdb1');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'MachineName', 'node2');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('i2', 'SID', 'racdb2');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', '1', 'racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', '1', 'racdb_racdb2', 'oracle_database', 'i2');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('crs', 'cluster', 'c1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node1', 'host', 'h1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node2', 'host', 'h2', 'node2');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node3', 'host', 'h3', 'node3');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', 'c1', 'node1', 'host', 'h1');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', 'c1', 'node2', 'host', 'h2');
-- The cluster's configuration and interconnects, and the (empty) alert thresholds.
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('c1', 'OracleHome', '/u01/crs');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('c1', 'CRSVersion', '10.2.0.1.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('h1', 'Platform', 'x86_64');
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node1', 'eth1', '192.168.10.0', 'NO', '1.5', '0', '0.75');
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node2', 'eth1', '192.168.10.0', 'NO', '2.25', '0', '1.25');
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node1', 'eth0', '10.0.0.0', 'YES', '9', '0', '4');
insert into mgmt$racdb_interconnects (cluster_name, db_name, sid, if_name, host_name, if_ip, if_public, if_source, xferrate_5min, db_target, instance_target) values ('crs', 'racdb', 'racdb1', 'eth1', 'node1', '192.168.10.1', 'NO', 'cluster_interconnects parameter', '0.5', 'racdb', 'racdb_racdb1');
