-- Tables of the console repository the network pages read, the host localhost (its agent URL
-- is set by the test) and its listener with the listener's metric values.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt$metric_details (target_name varchar2(256), target_type varchar2(64), metric_name varchar2(64), metric_column varchar2(64), collection_timestamp timestamp, value varchar2(64));
insert into mgmt_targets values ('localhost', 'host', 'h1', null);
insert into mgmt_targets values ('LISTENER_localhost', 'oracle_listener', 'l1', null);
insert into mgmt_target_properties values ('l1', 'MachineName', 'localhost');
insert into mgmt_target_properties values ('l1', 'Port', '1521');
insert into mgmt_target_properties values ('l1', 'OracleHome', '/u01/app/db/10.2.0');
insert into mgmt_target_properties values ('l1', 'ListenerOraDir', '/u01/app/db/10.2.0/network/admin');
insert into mgmt$metric_details values ('LISTENER_localhost', 'oracle_listener', 'Response', 'tnsPing', dateadd('HOUR', -2, current_timestamp), '12');
insert into mgmt$metric_details values ('LISTENER_localhost', 'oracle_listener', 'Response', 'tnsPing', dateadd('DAY', -3, current_timestamp), '40');
