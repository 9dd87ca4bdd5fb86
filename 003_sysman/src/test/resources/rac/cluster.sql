-- A cluster of the user's own, added to the main home's repository: the cluster database racdb
-- with its instances racdb1 on node1 (up) and racdb2 on node2 (down), targets of the settings
-- (rac/cluster.properties: the console records them with their SIDs), in the cluster crs of those
-- hosts (node3 is a host of no cluster); an open alert of racdb2.
update mgmt_targets set host_name = 'node1', type_display_name = 'Cluster Database' where target_guid = hextoraw('A1');
update mgmt_targets set host_name = 'node1', type_display_name = 'Database Instance' where target_guid = hextoraw('B1');
update mgmt_targets set host_name = 'node2', type_display_name = 'Database Instance' where target_guid = hextoraw('B2');
update mgmt_target_properties set property_value = 'node1' where target_guid in (hextoraw('A1'), hextoraw('B1')) and property_name = 'MachineName';
update mgmt_target_properties set property_value = 'node2' where target_guid = hextoraw('B2') and property_name = 'MachineName';
insert into mgmt_targets (target_name, target_type, target_guid, host_name, type_display_name) values ('crs', 'cluster', hextoraw('C1'), 'node1', 'Cluster');
insert into mgmt_targets (target_name, target_type, target_guid, host_name, type_display_name) values ('node1', 'host', hextoraw('D1'), 'node1', 'Host');
insert into mgmt_targets (target_name, target_type, target_guid, host_name, type_display_name) values ('node2', 'host', hextoraw('D2'), 'node2', 'Host');
insert into mgmt_targets (target_name, target_type, target_guid, host_name, type_display_name) values ('node3', 'host', hextoraw('D3'), 'node3', 'Host');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('A1'), 'OracleHome', '/u01/app/db');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('A1'), 'ClusterName', 'crs');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('A1'), 'DBVersion', '10.2.0.1.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('A1'), 'DBName', 'racdb');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('C1'), 'OracleHome', '/u01/crs');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('C1'), 'CRSVersion', '10.2.0.1.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('D1'), 'Platform', 'x86_64');
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', hextoraw('A1'), 'racdb1', 'oracle_database', hextoraw('B1'));
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('racdb', 'rac_database', hextoraw('A1'), 'racdb2', 'oracle_database', hextoraw('B2'));
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', hextoraw('C1'), 'node1', 'host', hextoraw('D1'));
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', hextoraw('C1'), 'node2', 'host', hextoraw('D2'));
insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, member_target_type, member_target_guid) values ('crs', 'cluster', hextoraw('C1'), 'racdb', 'rac_database', hextoraw('A1'));
insert into mgmt_current_availability (target_guid, current_status) values (hextoraw('A1'), 1);
insert into mgmt_current_availability (target_guid, current_status) values (hextoraw('B1'), 1);
insert into mgmt_current_availability (target_guid, current_status) values (hextoraw('B2'), 0);
insert into mgmt_current_availability (target_guid, current_status) values (hextoraw('D1'), 1);
insert into mgmt_metrics (metric_guid, metric_name, metric_column, metric_label, column_label) values ('TB', 'problemTbsp', 'pctUsed', 'Tablespaces Full', 'Space Used (%)');
insert into mgmt_current_severity (target_guid, metric_guid, key_value, severity_code, message, collection_timestamp) values (hextoraw('B2'), 'TB', 'USERS', 25, 'Tablespace USERS is 97 percent full', current_timestamp);
-- The cluster's interconnects, and those of the cluster database's instance racdb1.
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node1', 'eth1', '192.168.10.0', 'NO', '1.5', '0', '0.75');
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node2', 'eth1', '192.168.10.0', 'NO', '2.25', '0', '1.25');
insert into mgmt$cluster_interconnects (cluster_name, host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min) values ('crs', 'node1', 'eth0', '10.0.0.0', 'YES', '9', '0', '4');
insert into mgmt$racdb_interconnects (cluster_name, db_name, sid, if_name, host_name, if_ip, if_public, if_source, xferrate_5min, db_target, instance_target) values ('crs', 'racdb', 'racdb1', 'eth1', 'node1', '192.168.10.1', 'NO', 'cluster_interconnects parameter', '0.5', 'racdb', 'racdb1');
