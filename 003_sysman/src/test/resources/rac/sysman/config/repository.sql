-- Tables of the console repository the cluster pages read, and the cluster: the cluster database
-- racdb (target guid 1, recorded by the console start) with its instances racdb_racdb1 on node1 and
-- racdb_racdb2 on node2, in the cluster crs of those hosts.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256), host_name varchar2(256) default 'node1', last_load_time timestamp);
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
insert into mgmt_target_properties values ('1', 'OracleHome', '/u01/app/db');
insert into mgmt_target_properties values ('1', 'ClusterName', 'crs');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb1', 'oracle_database', 'i1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb2', 'oracle_database', 'i2', 'node2');
insert into mgmt_target_properties values ('i1', 'MachineName', 'node1');
insert into mgmt_target_properties values ('i1', 'Port', '1521');
insert into mgmt_target_properties values ('i1', 'SID', 'racdb1');
insert into mgmt_target_properties values ('i2', 'MachineName', 'node2');
insert into mgmt_target_properties values ('i2', 'Port', '1521');
insert into mgmt_target_properties values ('i2', 'SID', 'racdb2');
insert into mgmt_target_memberships values ('racdb', 'rac_database', '1', 'racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_target_memberships values ('racdb', 'rac_database', '1', 'racdb_racdb2', 'oracle_database', 'i2');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('crs', 'cluster', 'c1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node1', 'host', 'h1', 'node1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node2', 'host', 'h2', 'node2');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('node3', 'host', 'h3', 'node3');
insert into mgmt_target_memberships values ('crs', 'cluster', 'c1', 'node1', 'host', 'h1');
insert into mgmt_target_memberships values ('crs', 'cluster', 'c1', 'node2', 'host', 'h2');
-- The cluster's configuration and interconnects, and the (empty) alert thresholds.
insert into mgmt_target_properties values ('c1', 'OracleHome', '/u01/crs');
insert into mgmt_target_properties values ('c1', 'CRSVersion', '10.2.0.1.0');
insert into mgmt_target_properties values ('h1', 'Platform', 'x86_64');
create table mgmt$cluster_interconnects (cluster_name varchar2(256), host_name varchar2(256), if_name varchar2(64), if_subnet varchar2(64), if_public varchar2(3), totrate_5min varchar2(32), toterr_5min varchar2(32), inrate_5min varchar2(32));
insert into mgmt$cluster_interconnects values ('crs', 'node1', 'eth1', '192.168.10.0', 'NO', '1.5', '0', '0.75');
insert into mgmt$cluster_interconnects values ('crs', 'node2', 'eth1', '192.168.10.0', 'NO', '2.25', '0', '1.25');
insert into mgmt$cluster_interconnects values ('crs', 'node1', 'eth0', '10.0.0.0', 'YES', '9', '0', '4');
create table mgmt$racdb_interconnects (cluster_name varchar2(256), db_name varchar2(64), sid varchar2(64), if_name varchar2(64), host_name varchar2(256), if_ip varchar2(64), if_public varchar2(3), if_source varchar2(64), xferrate_5min varchar2(32), db_target varchar2(256), instance_target varchar2(256));
insert into mgmt$racdb_interconnects values ('crs', 'racdb', 'racdb1', 'eth1', 'node1', '192.168.10.1', 'NO', 'cluster_interconnects parameter', '0.5', 'racdb', 'racdb_racdb1');
create table mgmt_metrics (metric_guid varchar2(32), metric_name varchar2(64), metric_column varchar2(64));
create table mgmt_metric_thresholds (target_guid varchar2(32), metric_guid varchar2(32));
create table mgmt_current_severity (target_guid varchar2(32), metric_guid varchar2(32), key_value varchar2(256), severity_code number);
