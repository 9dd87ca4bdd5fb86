-- Tables of the console repository the network pages read, the host localhost (its agent URL
-- is set by the test) and its listener with the listener's metric values.
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('localhost', 'host', 'h1', null);
insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('LISTENER_localhost', 'oracle_listener', 'l1', null);
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('l1', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('l1', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('l1', 'OracleHome', '/u01/app/db/10.2.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('l1', 'ListenerOraDir', '/u01/app/db/10.2.0/network/admin');
insert into mgmt$metric_details (target_name, target_type, metric_name, metric_column, collection_timestamp, value) values ('LISTENER_localhost', 'oracle_listener', 'Response', 'tnsPing', dateadd('HOUR', -2, current_timestamp), '12');
insert into mgmt$metric_details (target_name, target_type, metric_name, metric_column, collection_timestamp, value) values ('LISTENER_localhost', 'oracle_listener', 'Response', 'tnsPing', dateadd('DAY', -3, current_timestamp), '40');
