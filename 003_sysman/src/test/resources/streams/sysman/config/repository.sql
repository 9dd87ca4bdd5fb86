-- Tables of the console repository the replication and queue pages read and write: targets and
-- the job system's jobs.
-- the release of each database target (the console start records dstdb as target 1, strmdb as 2)
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('1', 'DBVersion', '10.2.0.1.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('2', 'DBVersion', '10.2.0.1.0');
-- where each database listens, also under the hexadecimal form of its target guid (the pages that
-- look targets up by RAWTOHEX(target_guid) find them so)
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('31', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('31', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('31', 'SID', 'dstdb');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('32', 'MachineName', 'localhost');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('32', 'Port', '1521');
insert into mgmt_target_properties (target_guid, property_name, property_value) values ('32', 'SID', 'strmdb');
